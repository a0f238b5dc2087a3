/*
 * Full-screen player built on the MediaPlayerCore view. launch packs the path, playing type,
 * landscape wish, origin and an optional title into the intent. onCreate reads them back to lock
 * landscape, set the titled page, attach the player to its container and start the one URL.
 * onDestroy releases the player before the base class tears the activity down.
 */
package com.lanreza.vidmate.media.player.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.ixnobex.library.player.MediaPlayerCore;
import com.ixnobex.library.player.h.PlayerTypes;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.download.VideoTask;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;

/**
 * The player screen: plays a downloaded or local file, or its address on the local proxy, under
 * its title; back closes it.
 */
public class NewPlayerActivity extends BaseSkinFragmentActivity {

    private MediaPlayerCore core;

    /**
     * playingType is the ordinal of PlayerHelper.PlayingType the file is played as.
     */
    public static void launch(Activity activity, int playingType, VideoTask task, String path, boolean landscape, String from) {
        Intent intent = new Intent(activity, NewPlayerActivity.class).putExtra("path", path)
                .putExtra("playing_type", playingType).putExtra("landscape", landscape).putExtra("from", from);
        // The title goes in only when both the task and its item exist; otherwise the extra is
        // absent and getStringExtra hands setPage null.
        if (task != null && task.videoItem != null) {
            intent.putExtra("title", task.videoItem.getDownloadName());
        }
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("landscape", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        setPage(R.layout.player_activity, getIntent().getStringExtra("title"));
        core = new MediaPlayerCore(this);
        ((FrameLayout) findViewById(R.id.player_container)).addView(core);
        core.createPlayer(PlayerTypes.SYSTEM, 1);
        // The list holds exactly one entry, which is why play starts at index 0.
        core.setMediaUrl(new String[]{getIntent().getStringExtra("path")});
        core.play(0);
    }

    @Override
    protected void onDestroy() {
        // The core is released before super.onDestroy, while the activity's views still exist.
        core.destroy();
        super.onDestroy();
    }
}
