/*
 * Runs one inline play inside an activity. setConfig takes the settings and builds the player view
 * around a MediaPlayerCore on first use or after release. play then picks the web or system player
 * from the first URL, attaches the callback and a fresh Controls, loads the URLs and starts from
 * the beginning, so setConfig must come before play. Core events flow back through the callback to
 * the config's listener, the Controls handle play and pause, full screen and close, screenMode
 * holds the full-screen state, and the report methods send a VideoInfo2's fields to
 * AnalyticsTracker under a fixed event name.
 */
package com.lanreza.vidmate.ui.video.player;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixnobex.library.player.MediaPlayerCallback;
import com.ixnobex.library.player.MediaPlayerCore;
import com.ixnobex.library.player.a.ControllerView;
import com.ixnobex.library.player.f.ClosedCaption;
import com.ixnobex.library.player.h.PlayerTypes;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The inline player: a MediaPlayerCore with its controls (play and pause, title, captions, full
 * screen, close), set up by a VideoConfig, telling the screen through its VideoPlayerListener and
 * reporting each play.
 */
public class VideoPlayerController {

    private final Activity activity;
    private VideoConfig config;
    private VideoInfo2 videoInfo;
    private FrameLayout playerView;
    private MediaPlayerCore core;
    private Controls controls;
    /**
     * 0 for the normal view, 1 for full screen; only setScreenMode changes it, and release does
     * not reset it.
     */
    private int screenMode;

    public VideoPlayerController(Activity activity) {
        this.activity = activity;
    }

    /** Takes the config; the player view is made anew after a release. */
    public void setConfig(VideoConfig config) {
        this.config = config;
        // An existing view and core are reused, so a second setConfig only swaps the settings;
        // release nulls playerView, so the next call builds both anew.
        if (playerView == null) {
            playerView = new FrameLayout(activity);
            core = new MediaPlayerCore(activity);
            playerView.addView(core, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public FrameLayout getPlayerView() {
        return playerView;
    }

    public void setVideoInfo(VideoInfo2 videoInfo) {
        this.videoInfo = videoInfo;
    }

    /** Plays the config's URLs from the start: a web page in the web player, media on a surface. */
    public void play() {
        // Only the first URL decides the player type for the whole array: one ending in .html
        // selects PlayerTypes.WEB with -1, and anything else selects PlayerTypes.SYSTEM with 1.
        boolean web = config.urls[0].endsWith(".html");
        core.createPlayer(web ? PlayerTypes.WEB : PlayerTypes.SYSTEM, web ? -1 : 1);
        core.setMediaPlayerCallback(callback);
        // A new Controls per play reads the current config, so the title and visibilities follow
        // the config set last.
        controls = new Controls();
        core.addControllerView(controls);
        core.setMediaUrl(config.urls);
        core.play(0);
    }

    public void replay() {
        if (core != null) {
            core.rePlay();
        }
    }

    /**
     * Destroys the core if there is one and drops the view, core and controls; after this the
     * query methods return their defaults, and play needs a new setConfig first.
     */
    public void release() {
        if (core != null) {
            core.destroy();
        }
        core = null;
        playerView = null;
        controls = null;
    }

    public boolean isPrepared() {
        return core != null && core.isPrepared();
    }

    public boolean isPlaying() {
        return core != null && core.isPlaying();
    }

    public long getCurrentPosition() {
        return core == null ? 0 : core.getCurrentPosition();
    }

    /** How far the play has gone, in percent. */
    public int getProgress() {
        int duration = core == null ? 0 : core.getDuration();
        // Integer percent of the duration, multiplied by 100 before dividing; for example,
        // position 30000 of duration 120000 gives 25, and a missing core or a non-positive
        // duration gives 0.
        return duration <= 0 ? 0 : (int) (getCurrentPosition() * 100 / duration);
    }

    /** 0 the normal view, 1 full screen. */
    public int getScreenMode() {
        return screenMode;
    }

    private void enterFullScreen() {
        // Full screen forces sensor landscape and hides the status bar; exitFullScreen undoes
        // both, the orientation only when asked to.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setScreenMode(1, "button");
    }

    /**
     * from goes into the screen-mode analytics event as the cause of the exit, such as "button" or
     * "complete".
     */
    public void exitFullScreen(boolean restoreOrientation, String from) {
        if (restoreOrientation) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setScreenMode(0, from);
    }

    private void setScreenMode(int mode, String from) {
        // Each change, in or out, records the mode, tracks it with its cause, then tells the
        // listener, in that order.
        screenMode = mode;
        AnalyticsTracker.getInstance().track("video_screen_mode", "mode", mode, "from", from);
        config.listener.onScreenModeChanged(mode);
    }

    /** After the play completed: full screen is left. */
    public void handleCompletion() {
        // Leaves full screen, restoring portrait, only when it is in it.
        if (screenMode == 1) {
            exitFullScreen(true, "complete");
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // No state changes here; the view is only asked to lay out again, and nothing happens when
        // there is no view.
        if (playerView != null) {
            playerView.requestLayout();
        }
    }

    public void reportStart(VideoInfo2 info) {
        report("video_play_start", info);
    }

    public void reportReplay(VideoInfo2 info) {
        report("video_play_replay", info);
    }

    public void reportResume(VideoInfo2 info) {
        report("video_play_resume", info);
    }

    public void reportStop(VideoInfo2 info) {
        report("video_play_stop", info);
    }

    public void reportError(VideoInfo2 info) {
        report("video_play_error", info);
    }

    /**
     * Flattens the fields in insertion order into name, value, name, value; for example, detail_id
     * "7" then progress 40 become "detail_id", "7", "progress", 40L.
     */
    private void report(String event, VideoInfo2 info) {
        List<Object> params = new ArrayList<>();
        for (Map.Entry<String, Object> field : info.fields.entrySet()) {
            params.add(field.getKey());
            params.add(field.getValue());
        }
        AnalyticsTracker.getInstance().track(event, params.toArray());
    }

    /**
     * Core events come through here. When looping, completion replays without telling the
     * listener, and time updates drive captions only while Controls exist.
     */
    private final MediaPlayerCallback callback = new MediaPlayerCallback() {
        @Override
        public void onPrepared(int duration) {
            config.listener.onPrepared();
        }

        @Override
        public void onCompletion() {
            if (config.looping) {
                core.rePlay();
            } else {
                config.listener.onCompletion();
            }
        }

        @Override
        public void onError(int errCode, int errType, String errorMsg) {
            config.listener.onPlayError(errCode, errType, errorMsg);
        }

        @Override
        public void onTimeUpdate(int currentTime) {
            // controls is null before the first play and after release.
            if (controls != null) {
                controls.showCaptionAt(currentTime);
            }
        }
    };

    /**
     * The controls over the picture.
     */
    private class Controls extends ControllerView implements View.OnClickListener {

        private final TextView play;
        private final TextView caption;
        /**
         * Set by the core through setClosedCaption; until then showCaptionAt clears the caption
         * text.
         */
        private ClosedCaption captions;

        Controls() {
            super(activity);
            // Inflated into this view itself, so the findViewById calls that follow look inside
            // the inflated controls.
            LayoutInflater.from(activity).inflate(R.layout.video_player_controls, this);
            play = (TextView) findViewById(R.id.player_play);
            caption = (TextView) findViewById(R.id.player_caption);
            TextView title = (TextView) findViewById(R.id.player_title);
            // The title and the visibility of the title, bar and full-screen button are read from
            // config only here, so they change only when play builds a new Controls.
            title.setText(config.title);
            title.setVisibility(config.showTitle ? VISIBLE : GONE);
            findViewById(R.id.player_bar).setVisibility(config.showControls ? VISIBLE : GONE);
            findViewById(R.id.player_full_screen).setVisibility(config.showFullScreenButton ? VISIBLE : GONE);
            play.setOnClickListener(this);
            findViewById(R.id.player_full_screen).setOnClickListener(this);
            findViewById(R.id.player_close).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.player_play) {
                // Toggles by the core's current state; the label is not changed here, since
                // setPlayState and setPauseState set it.
                if (core.isPlaying()) {
                    core.pause();
                } else {
                    core.start();
                }
            } else if (v.getId() == R.id.player_full_screen) {
                if (screenMode == 1) {
                    exitFullScreen(true, "button");
                } else {
                    enterFullScreen();
                }
            } else {
                // Only play, full screen and close are given this listener, so this branch is the
                // close button.
                config.listener.onCloseClick();
            }
        }

        void showCaptionAt(int position) {
            // Clears the caption when no captions were given; otherwise shows their text for the
            // given time.
            caption.setText(captions == null ? null : captions.getTextAt(position));
        }

        @Override
        public void setPlayState() {
            // The label names the next action: pause while playing or replaying, play when paused
            // or complete.
            play.setText(R.string.player_pause);
        }

        @Override
        public void setPauseState() {
            play.setText(R.string.player_play);
        }

        @Override
        public void setCompleteState() {
            play.setText(R.string.player_play);
        }

        @Override
        public void setRePlayState() {
            play.setText(R.string.player_pause);
        }

        @Override
        public void setClosedCaption(ClosedCaption closedCaption) {
            captions = closedCaption;
        }
    }
}
