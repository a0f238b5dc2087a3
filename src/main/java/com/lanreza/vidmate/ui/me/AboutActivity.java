/*
 * Shows the app's name followed by its version name, which is read from the package manager for
 * the app's own package.
 */
package com.lanreza.vidmate.ui.me;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;

/**
 * About the app: its name and version; back closes it.
 */
public class AboutActivity extends BaseSkinFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPage(R.layout.plain_activity, getString(R.string.setting_about_us));
        String version;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, only the name and a trailing space are shown.
            version = "";
        }
        ((TextView) findViewById(R.id.tvContent)).setText(getString(R.string.app_name) + " " + version);
    }
}
