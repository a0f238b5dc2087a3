package com.lanreza.vidmate;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.BaseFragmentActivity;
import com.lanreza.vidmate.player.music.MusicMiniPlayerController;
import com.lanreza.vidmate.pushmsg.PushMessageNotification;

/**
 * The home screen; shows the home tab that was opened last.
 */
public class MainActivity extends BaseFragmentActivity {

    private TextView homeTab;
    private MusicMiniPlayerController miniPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        homeTab = (TextView) findViewById(R.id.home_tab);
        miniPlayer = MusicMiniPlayerController.attach(this, null, "home");
        miniPlayer.show();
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

    @Override
    protected void onDestroy() {
        miniPlayer.unregister();
        super.onDestroy();
    }

    /**
     * Switches the home to the tab with this key.
     */
    public void openHomeTab(String key) {
        homeTab.setText(key);
    }
}
