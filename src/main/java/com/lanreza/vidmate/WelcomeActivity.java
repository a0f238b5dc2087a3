package com.lanreza.vidmate;

import android.content.Intent;
import android.os.Bundle;

import com.lanreza.vidmate.common.BaseFragmentActivity;
import com.lanreza.vidmate.ui.guide.GuideActivity;

/**
 * The launcher: opens the guide with the extras it was started with, and finishes.
 */
public class WelcomeActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, GuideActivity.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }
}
