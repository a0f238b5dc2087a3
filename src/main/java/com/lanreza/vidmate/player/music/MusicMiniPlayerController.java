/*
 * Provides a mini music player bar showing the current track, a rotating cover control, a progress
 * bar and play, next and close buttons, kept in step with playback through broadcasts. attach
 * finds a FrameLayout with id fl_music_mini_player, creates a controller, sets its refer and calls
 * initViews, which inflates the layout, registers the receiver and paints the current state;
 * before that the update methods return early because their views are null. MusicActionReceiver
 * turns playback actions into calls to updateVisibility, updateTrackInfo, updatePlayButton and
 * updateProgress, while clicks go to MusicPlayerManager with an analytics event tagged by refer.
 * The fold state lives in a static flag and is mirrored to other instances through the
 * MINI_PLAYER_OPEN and CLOSE broadcasts, and unregister removes the receiver.
 */
package com.lanreza.vidmate.player.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixnobex.library.base.image.ImageLoader;
import com.ixnobex.library.base.image.ImageOptions;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.AnalyticsTracker;
import com.lanreza.vidmate.media.local.common.artwork.BaseArtworkLoader;
import com.lanreza.vidmate.media.local.common.artwork.LocalArtworkLoader;
import com.lanreza.vidmate.media.local.common.model.MediaInfo;
import com.lanreza.vidmate.media.local.common.model.MediaType;
import com.lanreza.vidmate.media.local.common.model.MusicInfo;
import com.lanreza.vidmate.player.PlayerHelper;
import com.lanreza.vidmate.skin.SkinUtils;
import com.lanreza.vidmate.utils.CircleBitmapDrawable;

public class MusicMiniPlayerController extends FrameLayout implements View.OnClickListener {
    /**
     * Shared by all instances, so a controller created later starts folded or unfolded like the
     * last one; written by expand and collapse.
     */
    private static boolean miniPlayerExpanded = true;

    /**
     * contentView is the part collapse hides; controlView is the cover area that toggles folding
     * when tapped and rotates while music plays.
     */
    private View rootView, contentView, controlView;

    private TextView titleView, artistView;
    private ImageView coverView;

    private ImageButton playButton, nextButton, closeButton;
    private ProgressBar progressBar;

    private FragmentActivity activity;
    private Context context;

    private MusicActionReceiver receiver;
    private Animation rotateAnimation;
    /**
     * Refreshed on playback broadcasts only while it is added to an activity.
     */
    private MusicQueueFragment queueFragment;
    /**
     * Set by hide and cleared by show; while true, updateVisibility keeps the view gone whatever
     * the queue holds.
     */
    private boolean hidden = false;

    /**
     * Sent as the from parameter of every analytics event in this class.
     */
    private String refer;

    public void setRefer(final String refer) {
        this.refer = refer;
    }

    /**
     * Each constructor keeps the context used for inflation, skin lookups, broadcasts and the
     * receiver.
     */
    public MusicMiniPlayerController(Context context) {
        super(context);
        this.context = context;
    }

    public MusicMiniPlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MusicMiniPlayerController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Must run once before the controller is used; attach calls it after setRefer. It binds views
     * and listeners, registers the receiver, paints track, button and skin from
     * MusicPlayerManager, then applies the shared fold state.
     */
    public void initViews(FragmentActivity activity) {
        this.activity = activity;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the layout root's params are dropped and MATCH_PARENT
        // params are supplied when the view is added at the end.
        rootView = inflater.inflate(R.layout.music_player_mini_controller, null);

        contentView = rootView.findViewById(R.id.rl_music_mini_player);
        titleView = (TextView) rootView.findViewById(R.id.tv_music_name);
        artistView = (TextView) rootView.findViewById(R.id.tv_artist_name);

        controlView = rootView.findViewById(R.id.rl_control);
        coverView = (ImageView) rootView.findViewById(R.id.iv_control);

        playButton = (ImageButton) rootView.findViewById(R.id.ib_play);
        nextButton = (ImageButton) rootView.findViewById(R.id.ib_next);
        closeButton = (ImageButton) rootView.findViewById(R.id.ib_close);

        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_music_timeline);

        rootView.findViewById(R.id.ll_music_playing_info).setOnClickListener(this);
        controlView.setOnClickListener(this);
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // TextView marquee scrolling runs only on a selected view, so long names can scroll if the
        // layout asks for marquee.
        titleView.setSelected(true);
        artistView.setSelected(true);

        rotateAnimation = AnimationUtils.loadAnimation(activity, R.anim.music_disk_rotate);

        queueFragment = new MusicQueueFragment();

        registerReceiver();

        updateTrackInfo();
        updatePlayButton();
        updateSkin();

        // Passing false keeps a new controller from broadcasting a state it merely restores.
        if (miniPlayerExpanded) {
            expand(false);
        } else {
            collapse(false);
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(rootView, params);
    }

    /**
     * Call when the host is torn down; it does nothing before initViews has registered a receiver.
     */
    public void unregister() {
        if (context == null) return;
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    /**
     * Returns a string so it can be passed directly as an analytics parameter value.
     */
    private String getOnlineState() {
        if (!MusicPlayerManager.getInstance().isOnline()) {
            return "false";
        }
        return "true";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_music_playing_info:
                openPlayerPage();
                break;
            case R.id.ib_play:
                togglePlayback();
                break;
            case R.id.ib_next:
                // The track name is read after playNext, so the event records the name
                // MusicPlayerManager reports once the skip has been requested.
                MusicPlayerManager.getInstance().playNext();
                AnalyticsTracker.getInstance().track("music_mini_player",
                        "action", "next",
                        "name",  MusicPlayerManager.getInstance().getTrackName(),
                        "from", refer,
                        "is_online", getOnlineState());
                break;
            case R.id.ib_close:
                MusicPlayerManager.close(activity, true);
                AnalyticsTracker.getInstance().track("music_mini_player", "action", "close", "from", refer);
                break;
            case R.id.rl_control:
                toggleFold();
                break;
            default:
                break;
        }
    }

    /**
     * Flips the fold state with broadcasting on, so other controllers follow, and logs fold or
     * unfold.
     */
    private synchronized void toggleFold() {
        if (contentView == null || controlView == null) {
            return;
        }
        if (isExpanded()) {
            collapse(true);
            AnalyticsTracker.getInstance().track("music_mini_player", "action", "fold", "from", refer);
        } else {
            expand(true);
            AnalyticsTracker.getInstance().track("music_mini_player", "action", "unfold", "from", refer);
        }
    }

    /**
     * Shows contentView and records the expanded state, leaving controlView as it is; with
     * broadcast set, other registered controllers receive MINI_PLAYER_OPEN and call expand(false).
     */
    public synchronized void expand(boolean broadcast) {
        if (contentView == null || controlView == null) {
            return;
        }
        // This early return also stops the echo: this instance's own receiver gets its broadcast
        // too, finds it already expanded and returns without sending again.
        if (isExpanded()) {
            return;
        }
        contentView.setVisibility(View.VISIBLE);
        if (broadcast) {
            context.sendBroadcast(new Intent("com.lanreza.vidmate.action.MUSIC_MINI_PLAYER_OPEN"));
        }
        miniPlayerExpanded = true;
    }

    /**
     * Hides contentView, makes controlView visible and records the collapsed state; the broadcast
     * path mirrors expand.
     */
    public synchronized void collapse(boolean broadcast) {
        if (contentView == null || controlView == null) {
            return;
        }

        if (!isExpanded()) {
            return;
        }

        contentView.setVisibility(View.GONE);
        controlView.setVisibility(View.VISIBLE);

        if (broadcast) {
            context.sendBroadcast(new Intent("com.lanreza.vidmate.action.MUSIC_MINI_PLAYER_CLOSE"));
        }

        miniPlayerExpanded = false;
    }

    /**
     * Expanded means contentView is VISIBLE; INVISIBLE counts as collapsed, and so does a
     * controller whose views are not yet bound.
     */
    private synchronized boolean isExpanded() {
        if (contentView == null || controlView == null) {
            return false;
        }
        return contentView.getVisibility() == View.VISIBLE;
    }

    /**
     * Example: with hidden false and a queue of 3 the bar shows; with an empty queue it hides, and
     * a later playback broadcast can bring it back once tracks are queued.
     */
    public synchronized void updateVisibility() {
        if (hidden) {
            setVisibility(View.GONE);
        } else {
            if (MusicPlayerManager.getInstance().getQueueSize() > 0) {
                setVisibility(View.VISIBLE);
            } else {
                setVisibility(View.GONE);
            }
        }
    }

    public synchronized void show() {
        hidden = false;
        updateVisibility();
    }

    /**
     * Unlike a MUSIC_SERVICE_STOP broadcast, which also hides the view, this sets hidden, so later
     * playback broadcasts keep it gone until show is called.
     */
    public synchronized void hide() {
        hidden = true;
        setVisibility(View.GONE);
    }

    /**
     * Applies skin drawables; the null check leaves out controlView because only contentView's
     * background and the buttons change here, and an unknown play state keeps the current play
     * icon.
     */
    public synchronized void updateSkin() {
        if (contentView == null || playButton == null ||
                nextButton == null || closeButton == null) {
            return;
        }

        contentView.setBackgroundResource(SkinUtils.getMiniBackground(context));
        // Play states: 1 stopped, 2 playing, 3 paused
        switch (MusicPlayerManager.getInstance().getPlayState()) {
            case 1:
                playButton.setImageResource(SkinUtils.getPlayIcon(context));
                break;
            case 2:
                playButton.setImageResource(SkinUtils.getPauseIcon(context));
                break;
            case 3:
                playButton.setImageResource(SkinUtils.getPlayIcon(context));
                break;
            default:
                break;
        }
        nextButton.setImageResource(SkinUtils.getNextIcon(context));
        closeButton.setImageResource(SkinUtils.getCloseIcon(context));
    }

    /**
     * Opens MusicPlayerActivity from the stored context and logs enter.
     */
    private synchronized void openPlayerPage() {
        if (context == null) return;

        Intent intent = new Intent(context, MusicPlayerActivity.class);
        context.startActivity(intent);

        AnalyticsTracker.getInstance().track("music_mini_player", "action", "enter", "from", refer);
    }

    /**
     * Acts on the play state: stopped replays the current queue index through playAt, playing
     * pauses and paused resumes; any other state does nothing and logs nothing.
     */
    private synchronized void togglePlayback() {
        final String from = "music_mini_player";
        if (context == null) return;
        switch (MusicPlayerManager.getInstance().getPlayState()) {
            case 1:
                int track = MusicPlayerManager.getInstance().getCurrentIndex();
                MusicPlayerManager.getInstance().playAt(track, true);
                AnalyticsTracker.getInstance().track(from, "action", "play", "from", refer);
                break;
            case 2:
                MusicPlayerManager.getInstance().pause(context);
                AnalyticsTracker.getInstance().track(from, "action", "pause", "from", refer);
                break;
            case 3:
                MusicPlayerManager.getInstance().resume(context);
                AnalyticsTracker.getInstance().track(from, "action", "resume", "from", refer);
                break;
            default:
                break;
        }
    }

    /**
     * Same icon choice as updateSkin, plus the cover rotation: the animation starts only in the
     * playing state and is cleared when stopped or paused.
     */
    private synchronized void updatePlayButton() {
        if (playButton == null || nextButton == null || closeButton == null) {
            return;
        }

        switch (MusicPlayerManager.getInstance().getPlayState()) {
            case 1:
                playButton.setImageResource(SkinUtils.getPlayIcon(context));
                controlView.clearAnimation();
                break;
            case 2:
                playButton.setImageResource(SkinUtils.getPauseIcon(context));
                controlView.startAnimation(rotateAnimation);
                break;
            case 3:
                playButton.setImageResource(SkinUtils.getPlayIcon(context));
                controlView.clearAnimation();
                break;
            default:
                break;
        }
    }

    /**
     * Fills title, singer and cover from the current track; with no track the previous text and
     * cover stay.
     */
    private synchronized void updateTrackInfo() {
        if (titleView == null || artistView == null ||
                coverView == null || context == null) {
            return;
        }

        MusicTrack track = MusicPlayerManager.getInstance().getCurrentTrack();
        if (track == null) {
            return;
        }

        titleView.setText(track.getTitle());
        // The singer line shows only when the #singer extra is present and non-empty; otherwise it
        // is blanked and removed from layout with GONE.
        if (track.getExtras() != null && track.getExtras().containsKey("#singer") &&
                !TextUtils.isEmpty(track.getExtras().get("#singer"))) {
            artistView.setText(track.getExtras().get("#singer"));
            artistView.setVisibility(VISIBLE);
        } else {
            artistView.setText("");
            artistView.setVisibility(GONE);
        }

        // For PlayingType_Sdcard tracks the cover comes from LocalArtworkLoader, given a MusicInfo
        // built from the track's id, title and path and marked Local; other tracks use their cover
        // URL.
        if (track.getPlayingType() == PlayerHelper.PlayingType.PlayingType_Sdcard) {
            final MusicInfo info = new MusicInfo();
            info.setId(track.getId());
            info.setDisplayName(track.getTitle());
            info.setData(track.getPath());
            info.setMediaType(MediaType.Local);

            LocalArtworkLoader.getInstance().load(info, new BaseArtworkLoader.ArtworkCallback() {
                @Override
                public void onArtworkStart(MediaInfo mediaInfo) {
                }

                @Override
                public void onArtworkLoaded(MediaInfo mediaInfo, Bitmap bitmap, boolean isDefault) {
                    // A default artwork result is handled like a failure, so both show the same
                    // fallback cover; a real bitmap is wrapped in CircleBitmapDrawable.
                    if (isDefault) {
                        showDefaultCover();
                    } else {
                        coverView.setImageDrawable(new CircleBitmapDrawable(bitmap));
                    }
                }

                @Override
                public void onArtworkFailed(MediaInfo mediaInfo) {
                    showDefaultCover();
                }
            });
        } else if (TextUtils.isEmpty(track.getCoverUrl())) {
            showDefaultCover();
        } else {
            loadCover(track.getCoverUrl());
        }
    }

    private void showDefaultCover() {
        // The literal "Default" is no image's URL: its load fails and the cover's placeholder shows.
        loadCover("Default");
    }

    /**
     * Skips empty URLs and an unbound cover view; an OutOfMemoryError while loading is caught and
     * printed instead of crashing the bar.
     */
    private void loadCover(String url) {
        if (coverView == null || TextUtils.isEmpty(url)) {
            return;
        }

        try {
            ImageLoader.getInstance().getLoader().load(
                    url, coverView, null, ImageOptions.withDefaultImage(R.drawable.music_cover));
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
    }

    /**
     * Max is set before progress because ProgressBar clamps progress to the current max, and
     * missing extras read as 0. Example: progress 30000 with duration 180000 fills one sixth of
     * the bar.
     */
    private synchronized void updateProgress(Intent intent) {
        if (progressBar == null || intent == null) {
            return;
        }

        final int playProgress = intent.getIntExtra("music_play_progress", 0);
        final int totalProgress = intent.getIntExtra("music_play_duration", 0);

        progressBar.setMax(totalProgress);
        progressBar.setProgress(playProgress);
    }

    /**
     * Listens for playback changes, progress ticks, service stop and the fold broadcasts sent by
     * expand and collapse; registration is skipped when no context is known.
     */
    private void registerReceiver() {
        if (context == null) return;
        receiver = new MusicActionReceiver();

        IntentFilter filter = new IntentFilter();

        filter.addAction("com.lanreza.vidmate.action.MUSIC_PREPARE");
        filter.addAction("com.lanreza.vidmate.action.MUSIC_PLAY");
        filter.addAction("com.lanreza.vidmate.action.MUSIC_PAUSE");
        filter.addAction("com.lanreza.vidmate.action.MUSIC_RESUME");
        filter.addAction("com.lanreza.vidmate.action.MUSIC_STOP");
        filter.addAction("com.lanreza.vidmate.action.MUSIC_PLAY_SELECT");
        filter.addAction("com.lanreza.vidmate.action.MUSIC_PLAY_JUMP");
        filter.addAction("com.lanreza.vidmate.action.MUSIC_PLAY_PREVIOUS");
        filter.addAction("com.lanreza.vidmate.action.MUSIC_PLAY_NEXT");
        filter.addAction("com.lanreza.vidmate.action.MUSIC_CURRENT");
        filter.addAction("com.lanreza.vidmate.action.MUSIC_COMPLETION");
        filter.addAction("com.lanreza.vidmate.action.MUSIC_PLAY_ERROR");
        filter.addAction("com.lanreza.vidmate.action.MUSIC_SERVICE_STOP");
        filter.addAction("com.lanreza.vidmate.action.MUSIC_MINI_PLAYER_OPEN");
        filter.addAction("com.lanreza.vidmate.action.MUSIC_MINI_PLAYER_CLOSE");
        filter.addAction("com.lanreza.vidmate.action.NMUSIC_ANALYSIS_SUCC");

        context.registerReceiver(receiver, filter);
    }

    /**
     * Being an inner class, it calls this controller's update methods and reaches its views
     * directly.
     */
    private class MusicActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            final String action = intent.getAction();
            if (action == null) {
                return;
            }

            // Any change in track or play state refreshes visibility, texts, cover, play icon and
            // the queue list together.
            if (action.equals("com.lanreza.vidmate.action.MUSIC_PREPARE") ||
                    action.equals("com.lanreza.vidmate.action.MUSIC_PLAY") ||
                    action.equals("com.lanreza.vidmate.action.MUSIC_PAUSE") ||
                    action.equals("com.lanreza.vidmate.action.MUSIC_RESUME") ||
                    action.equals("com.lanreza.vidmate.action.MUSIC_STOP") ||
                    action.equals("com.lanreza.vidmate.action.MUSIC_PLAY_SELECT") ||
                    action.equals("com.lanreza.vidmate.action.MUSIC_PLAY_JUMP") ||
                    action.equals("com.lanreza.vidmate.action.MUSIC_PLAY_PREVIOUS") ||
                    action.equals("com.lanreza.vidmate.action.MUSIC_PLAY_NEXT") ||
                    action.equals("com.lanreza.vidmate.action.MUSIC_COMPLETION") ||
                    action.equals("com.lanreza.vidmate.action.MUSIC_PLAY_ERROR") ||
                    action.equals("com.lanreza.vidmate.action.NMUSIC_ANALYSIS_SUCC")) {
                updateVisibility();
                updateTrackInfo();
                updatePlayButton();

                if (queueFragment != null && queueFragment.isAdded()) {
                    queueFragment.refresh(true);
                }
            } else if (action.equals("com.lanreza.vidmate.action.MUSIC_CURRENT")) {
                // MUSIC_CURRENT carries the progress extras and touches only the progress bar.
                updateProgress(intent);
            } else if (action.equals("com.lanreza.vidmate.action.MUSIC_SERVICE_STOP")) {
                // Hides without setting hidden, so a later playback broadcast with a non-empty
                // queue shows the bar again.
                setVisibility(View.GONE);
            } else if (action.equals("com.lanreza.vidmate.action.MUSIC_MINI_PLAYER_OPEN")) {
                // Passing false here keeps fold broadcasts from bouncing between controllers.
                expand(false);
            } else if (action.equals("com.lanreza.vidmate.action.MUSIC_MINI_PLAYER_CLOSE")) {
                collapse(false);
            }
        }
    }

    /**
     * Builds a controller inside the fl_music_mini_player container, looked up in contentView when
     * one is given and otherwise in the window's decor view; a null activity returns null.
     */
    public static MusicMiniPlayerController attach(final FragmentActivity act, View contentView,String from) {
        if (act == null) {
            return null;
        }

        FrameLayout container;
        if (contentView == null) {
            container = (FrameLayout) act.getWindow().getDecorView().findViewById(R.id.fl_music_mini_player);
        } else {
            container = (FrameLayout) contentView.findViewById(R.id.fl_music_mini_player);
        }

        MusicMiniPlayerController controller = new MusicMiniPlayerController(act);
        controller.setRefer(from);
        controller.initViews(act);

        // Clearing the container first keeps a single controller in it when attach runs again for
        // the same screen.
        container.removeAllViews();
        // The controller wraps its height, while its inflated root fills the controller.
        container.addView(controller, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        return controller;
    }
}
