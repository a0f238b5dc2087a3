/*
 * A pass-through screen that finishes right after handling each intent it receives, whether at
 * creation or as a new intent. Only the com.lanreza.vidmate.gamebox action reads the from and id
 * extras, logs the source and opens the game box tagged ad_sdk; any other action just closes it.
 */
package com.lanreza.vidmate.ui.ad;

import android.content.Intent;
import android.os.Bundle;

import com.lanreza.vidmate.media.player.PlayerLog;
import com.qihoo360.replugin.loader.a.PluginActivity;

public class VidmateGameBoxjumpActivity extends PluginActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        jumpToGameBox(intent);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        jumpToGameBox(intent);
        finish();
    }

    private void jumpToGameBox(Intent intent) {
        if ("com.lanreza.vidmate.gamebox".equals(intent.getAction())) {
            String from = intent.getStringExtra("from");
            String id = intent.getStringExtra("id");
            PlayerLog.PlayerLogger.log("jdoe-game", "jump gamebox from: " + from);

            GameBoxLauncher.launch(this, from, "ad_sdk", id);
        }
    }
}
