package com.lanreza.vidmate.ui.me;

import android.os.Bundle;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;

/**
 * The download settings page, in its plainest form: its title; back closes it.
 */
public class SettingDownloadActivity extends BaseSkinFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPage(R.layout.plain_activity, getString(R.string.setting_download));
    }
}
