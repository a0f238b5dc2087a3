package com.lanreza.vidmate.skin;

import android.content.Context;
import android.os.Bundle;

import com.lanreza.vidmate.common.BaseFragmentActivity;

/**
 * Base of the screens that take the skin; subclasses use {@link #context} for skinned resources.
 */
public class BaseSkinFragmentActivity extends BaseFragmentActivity {

    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
    }
}
