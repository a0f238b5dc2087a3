package com.lanreza.vidmate;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.BaseFragmentActivity;
import com.lanreza.vidmate.pushmsg.PushMessageNotification;

/**
 * The home screen; shows the home tab that was opened last.
 */
public class MainActivity extends BaseFragmentActivity {

    private TextView homeTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        homeTab = (TextView) findViewById(R.id.home_tab);
        PushMessageNotification.handleIntent(this, getIntent());
    }

    /**
     * A notification click reaches the running home here (singleTask).
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        PushMessageNotification.handleIntent(this, intent);
    }

    /**
     * Switches the home to the tab with this key.
     */
    public void openHomeTab(String key) {
        homeTab.setText(key);
    }
}
