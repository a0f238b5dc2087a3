/*
 * Base activity for a detail page that plays one video inline and leaves URL resolution, page data
 * and the share, download and music actions to subclasses. prepareVideo guards against a double
 * start with a view tag, resets the area, shows loading indicators and calls initVideoView, which
 * configures a reused VideoPlayerController, moves its player view into videoLayout and starts
 * playback. Player callbacks update the overlay views and send reports built from the same
 * VideoInfo2 fields. removeVideoView is the shared teardown: it resets the tags to 0 and releases
 * the controller unless the action is "complete". initViews must run before prepareVideo or any
 * callback, because the view fields are used without null checks.
 */
package com.lanreza.vidmate.recommend.player;

import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnobex.library.base.util.ToastUtils;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.media.player.PlayerLog.PlayerLogger;
import com.lanreza.vidmate.media.player.util.PlayerUtils;
import com.lanreza.vidmate.model.Video;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;
import com.lanreza.vidmate.ui.video.player.VideoConfig;
import com.lanreza.vidmate.ui.video.player.VideoInfo2;
import com.lanreza.vidmate.ui.video.player.VideoPlayerController;
import com.lanreza.vidmate.ui.video.player.VideoPlayerListener;
import com.lanreza.vidmate.widgets.BallLoadingView;

import java.util.Map;

public abstract class BaseDetailPlayActivity extends BaseSkinFragmentActivity implements View.OnClickListener, VideoPlayerListener {
    private static final String TAG = "BaseDetailPlayActivity";

    protected ImageView videoImg;
    protected ImageView playBtn;
    protected FrameLayout videoView;
    protected TextView videoTimeView;
    protected ImageView backBtn;

    private RelativeLayout detailVideoContainer;

    protected FrameLayout videoLayout;
    protected ProgressBar loadingBar;
    protected View completeLayout;
    protected TextView replayBtn;
    protected TextView completeShareBtn;
    protected FrameLayout ballLoadingContainer;

    protected VideoPlayerController videoController;
    protected String videoId;

    /**
     * Sent as the source of every config and report; a subclass may assign another value before
     * playback starts.
     */
    protected String sourceType = "detail";

    /** The URL being played, for the error report. */
    private String playUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }


    /**
     * onCreate here does not call this, so a subclass must call it after setting its content view.
     * Most later code dereferences these fields without a null check.
     */
    protected void initViews() {
        videoView = (FrameLayout) findViewById(R.id.viewVideo);
        videoView.setVisibility(View.GONE);
        detailVideoContainer = (RelativeLayout) findViewById(R.id.detail_video_view);
        ballLoadingContainer = (FrameLayout) findViewById(R.id.ballLoadingView);
        ballLoadingContainer.setVisibility(View.GONE);
        videoImg = (ImageView) findViewById(R.id.video_img);
        videoImg.setOnClickListener(this);
        playBtn = (ImageView) findViewById(R.id.play_btn);
        playBtn.setOnClickListener(this);

        backBtn = (ImageView) findViewById(R.id.back);
        backBtn.setOnClickListener(this);

        videoTimeView = (TextView) findViewById(R.id.video_time);

        videoLayout = (FrameLayout) findViewById(R.id.video_layout);
        loadingBar = (ProgressBar) findViewById(R.id.video_loading);
        completeLayout = findViewById(R.id.video_complete_layout);
        replayBtn = (TextView) findViewById(R.id.video_replay);
        replayBtn.setOnClickListener(this);
        completeShareBtn = (TextView) findViewById(R.id.video_complete_share);
        // Kept INVISIBLE rather than GONE, so the completion overlay holds its layout space while
        // hidden.
        completeLayout.setVisibility(View.INVISIBLE);
        completeShareBtn.setOnClickListener(this);

    }


    /**
     * Does nothing for an empty URL or while the tag is 1. Otherwise it tears down any earlier
     * session, shows the loaders and hides the play button and time. Playback starts only if
     * resolveUrl returns a non-empty URL.
     */
    protected void prepareVideo(boolean jumpPreload, String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        // A status tag of 1 means playback is already being started
        Object status = playBtn.getTag(R.id.video_adapter_item_btn_status_key);
        if (status != null && status instanceof Integer && 1 == (Integer) status) {
            return;
        }
        // Must come before the tags are set to 1, because removeVideoView writes 0 to both tags.
        // Reversed, the guard above would never hold.
        removeVideoView("normal");
        playBtn.setTag(R.id.video_adapter_item_btn_status_key, Integer.valueOf(1));
        videoImg.setTag(R.id.video_adapter_item_btn_status_key, Integer.valueOf(1));
        // The container is emptied before the loader is added, so it holds at most one child.
        // removeVideoView and onPrepared look for that child at index 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && jumpPreload) {
            ballLoadingContainer.removeAllViews();
            ballLoadingContainer.setVisibility(View.VISIBLE);
            BallLoadingView ballLoadingView = new BallLoadingView(this);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            ballLoadingContainer.addView(ballLoadingView, layoutParams);
            ballLoadingView.startLoading();
            ballLoadingView.setVisibility(View.VISIBLE);
        }
        loadingBar.setVisibility(View.VISIBLE);
        playBtn.setVisibility(View.GONE);
        videoTimeView.setVisibility(View.GONE);
        // This local shadows the field; the field is set inside initVideoView.
        String playUrl = resolveUrl(videoUrl);
        if (!TextUtils.isEmpty(playUrl)) {
            initVideoView(playUrl, getVideoTitle(), null);
        }
    }

    /**
     * An empty or null result skips initVideoView, so nothing is played.
     */
    protected abstract String resolveUrl(String videoUrl);

    /**
     * Stores the URL for error reports, then creates the controller on first use or releases it
     * for reuse. It builds the config from the subclass hooks, attaches the player view to
     * videoLayout and calls play.
     */
    protected void initVideoView(String videoUrl, String title, String imgUrl) {
        PlayerLogger.log(TAG, "initVideoView");
        playUrl = videoUrl;
        if (videoController == null) {
            videoController = new VideoPlayerController(this);
        } else {
            videoController.release();
        }

        VideoConfig videoConfig = new VideoConfig.VideoConfigBuilder()
                .setMode(258)
                .setTimeoutMs(1000)
                .setUrls(new String[]{videoUrl})
                .setImageUrl(imgUrl)
                .setListener(this)
                .setOnClickListener(this)
                .setAutoPlay(isAutoPlay())
                .setLooping(isLooping())
                .setQuality(getVideoQuality())
                .setTitle(title)
                .setDetailId(getDetailId())
                .setSource(sourceType)
                .setContainer(videoView)
                .setShowControls(true)
                .setMuted(false)
                .setShowTitle(true)
                .setShowFullScreenButton(true)
                .setParams(getPlayerParams())
                .build();

        videoController.setConfig(videoConfig);

        // If the controller gives no view, the method stops after setConfig, without setting video
        // info or calling play.
        FrameLayout videoParent = videoController.getPlayerView();
        if (videoParent == null) {
            return;
        }

        // An Android View can have only one parent, and adding it to videoLayout while it is still
        // attached elsewhere throws IllegalStateException. Note that every child of the old parent
        // is removed.
        ViewGroup p = (ViewGroup) videoParent.getParent();
        if (p != null) {
            p.removeAllViews();
        }

        VideoInfo2 videoInfo = new VideoInfo2.VideoInfoBuilder()
                .setDetailId(getDetailId())
                .setRefer("")
                .setVideoId(videoId)
                .setSource(sourceType)
                .setExtraTag("")
                .setCategory(getVideoCategory())
                .setQuality(getVideoQuality())
                .setExtraInfo(getExtraInfo())
                .build();
        videoController.setVideoInfo(videoInfo);

        // removeVideoView left this GONE, so it must be shown again here.
        videoLayout.setVisibility(View.VISIBLE);
        videoLayout.addView(videoParent);

        videoController.play();
    }

    /**
     * Always returns null; no Video model is held here.
     */
    @Override
    public Video getVideo() {
        return null;
    }

    /**
     * Replay path from the completion overlay. It works because removeVideoView("complete") keeps
     * the controller unreleased, so its player view can be reattached. It reports the replay with
     * progress 0 and sets the new info first, then reports either a start or a resume.
     */
    private void reattachVideoView() {
        if (videoController == null) {
            return;
        }
        FrameLayout videoParent = videoController.getPlayerView();
        if (videoParent != null) {
            if (completeLayout != null) {
                completeLayout.setVisibility(View.INVISIBLE);
            }
            videoLayout.setVisibility(View.VISIBLE);
            videoLayout.removeAllViews();
            videoLayout.addView(videoParent);
            videoController.replay();
            String detailId = getDetailId();
            VideoInfo2 videoInfo = new VideoInfo2.VideoInfoBuilder()
                    .setDetailId(detailId)
                    .setRefer("")
                    .setVideoId(videoId)
                    .setSource(sourceType)
                    .setProgress(0L)
                    .setExtraTag("")
                    .setCategory(getVideoCategory())
                    .setQuality(getVideoQuality())
                    .setExtraInfo(getExtraInfo())
                    .build();
            videoController.reportReplay(videoInfo);
            videoController.setVideoInfo(videoInfo);
            // If the player is not yet prepared this is reported as a fresh start; otherwise it is
            // reported as a resume.
            if (!videoController.isPrepared()) {
                videoController.reportStart(videoInfo);
            } else {
                videoController.reportResume(videoInfo);
            }
        }
    }

    /**
     * Returns the area to the cover image and play button and resets both tags to 0, so
     * prepareVideo can start again. When the controller has a player view, it reports a stop with
     * the current position and the given action. Only "complete" keeps the completion overlay
     * state and leaves the controller unreleased. The field is not set to null, so initVideoView
     * later reuses and re-releases the same controller.
     */
    public void removeVideoView(final String action) {
        PlayerLogger.log(TAG, "removeVideoView");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            View child = ballLoadingContainer.getChildAt(0);
            if (child != null && child instanceof BallLoadingView) {
                BallLoadingView ballLoadingView = (BallLoadingView) child;
                ballLoadingView.setVisibility(View.INVISIBLE);
                ballLoadingView.stopLoading();
            }
            ballLoadingContainer.setVisibility(View.INVISIBLE);
            ballLoadingContainer.removeAllViews();
        }
        loadingBar.setVisibility(View.GONE);
        videoLayout.setVisibility(View.GONE);
        videoLayout.removeAllViews();
        videoTimeView.setVisibility(View.GONE);
        videoImg.setVisibility(View.VISIBLE);
        playBtn.setVisibility(View.VISIBLE);
        playBtn.setTag(R.id.video_adapter_item_btn_status_key, Integer.valueOf(0));
        videoImg.setTag(R.id.video_adapter_item_btn_status_key, Integer.valueOf(0));

        if (videoController == null) {
            return;
        }

        FrameLayout videoParent = videoController.getPlayerView();

        if (videoParent != null) {
            // The position is read here, before the controller is released below.
            long position = videoController.getCurrentPosition();
            VideoInfo2 videoInfo = new VideoInfo2.VideoInfoBuilder()
                    .setDetailId(getDetailId())
                    .setAction(action)
                    .setRefer("")
                    .setVideoId(videoId)
                    .setSource(sourceType)
                    .setPosition(position)
                    .setExtraTag("")
                    .setCategory(getVideoCategory())
                    .setQuality(getVideoQuality())
                    .setExtraInfo(getExtraInfo())
                    .build();
            videoController.reportStop(videoInfo);

            // Only reached after videoLayout was cleared, so this has an effect only when the
            // player view sits in some other parent.
            ViewGroup viewParent = (ViewGroup) videoParent.getParent();
            if (viewParent != null) {
                viewParent.removeAllViews();
            }
        }

        if (!"complete".equals(action) && completeLayout != null) {
            completeLayout.setVisibility(View.INVISIBLE);
        }
        // For example, "error" and "normal" release here, while "complete" keeps the player for
        // reattachVideoView. onDestroy releases it in the end.
        if (!"complete".equals(action)) {
            videoController.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Playback is torn down and released on pause. onResume only calls super, so returning to the
     * page shows the cover and play button rather than resuming.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isVideoPlaying()) {
            removeVideoView("normal");
        }
    }

    /**
     * A back press while full screen and playing only leaves full screen. When full screen but not
     * playing, it falls through and closes the activity.
     */
    @Override
    public void onBackPressed() {
        // Screen mode 1 is full screen
        if (videoController != null && videoController.getScreenMode() == 1) {
            if (isVideoPlaying()) {
                videoController.exitFullScreen(true, "key_back");
                PlayerLogger.log(TAG, "onBackPressed restoreDefaultView");
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A session that completed or never played is still held until here.
        if (videoController != null) {
            videoController.release();
        }
    }


    /**
     * Clicks on video_img and play_btn, and on any view the player forwards, also arrive here but
     * match no branch. A subclass override must handle them.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            onBackPressed();
        } else if (id == R.id.video_complete_share) {
            onShareClick();
        } else if (id == R.id.video_replay) {
            reattachVideoView();
        }
    }

    @Override
    public void onCloseClick() {
        PlayerLogger.log(TAG, "onCloseClickListener");
        removeVideoView("normal");
    }

    /**
     * Builds the error report while the controller is still live, so progress and playUrl are
     * current. Only then does it tear down with "error", which also reports a stop and releases
     * the controller, and finally shows a toast.
     */
    @Override
    public void onPlayError(int errorCode, int extra, String message) {
        PlayerLogger.log(TAG, "onErrorListener");
        if (videoController != null) {
            int progress = videoController.getProgress();
            VideoInfo2 videoInfo = new VideoInfo2.VideoInfoBuilder()
                    .setDetailId(getDetailId())
                    .setErrorCode(errorCode)
                    .setRefer("")
                    .setVideoId(videoId)
                    .setSource(sourceType)
                    .setErrorExtra(extra)
                    .setPlayUrl(playUrl)
                    .setLoadTime(-2L)
                    .setProgress(progress)
                    .setExtraTag("")
                    .setCategory(getVideoCategory())
                    .setErrorMessage(message)
                    .setQuality(getVideoQuality())
                    .setExtraInfo(getExtraInfo())
                    .build();
            videoController.reportError(videoInfo);
        }

        removeVideoView("error");
        ToastUtils.show(this, getString(R.string.play_error));
    }

    /**
     * removeVideoView("complete") runs first: it restores the cover, resets the tags, reports a
     * stop and keeps the controller. The completion overlay is then shown and the time is hidden.
     */
    @Override
    public void onCompletion() {
        PlayerLogger.log(TAG, "OnCompletionListener");
        removeVideoView("complete");
        if (videoController != null) {
            videoController.handleCompletion();
        }
        if (completeLayout != null) {
            completeLayout.setVisibility(View.VISIBLE);
        }
        if (videoTimeView != null) {
            videoTimeView.setVisibility(View.INVISIBLE);
        }
        if (playBtn != null) {
            playBtn.setVisibility(View.VISIBLE);
        }

    }

    /**
     * First callback once playback can begin. It clears the ball loader and the loading bar,
     * resets the tags to 0 and reports a start with progress 0. The cover image is hidden last.
     */
    @Override
    public void onPrepared() {
        PlayerLogger.log(TAG, "OnPreparedListener");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            View child = ballLoadingContainer.getChildAt(0);
            if (child != null && child instanceof BallLoadingView) {
                BallLoadingView ballLoadingView = (BallLoadingView) child;
                ballLoadingView.setVisibility(View.INVISIBLE);
                ballLoadingView.stopLoading();
            }
            ballLoadingContainer.setVisibility(View.GONE);
            ballLoadingContainer.removeAllViews();
        }
        // After this, the guard in prepareVideo no longer blocks. A new call during playback tears
        // down the running session and starts another.
        playBtn.setTag(R.id.video_adapter_item_btn_status_key, Integer.valueOf(0));
        videoImg.setTag(R.id.video_adapter_item_btn_status_key, Integer.valueOf(0));
        loadingBar.setVisibility(View.GONE);
        if (completeLayout != null) {
            completeLayout.setVisibility(View.INVISIBLE);
        }

        if (videoController != null) {
            String detailId = getDetailId();
            VideoInfo2 videoInfo = new VideoInfo2.VideoInfoBuilder()
                    .setDetailId(detailId)
                    .setRefer("")
                    .setVideoId(videoId)
                    .setSource(sourceType)
                    .setProgress(0L)
                    .setExtraTag("")
                    .setCategory(getVideoCategory())
                    .setQuality(getVideoQuality())
                    .setExtraInfo(getExtraInfo())
                    .build();
            videoController.reportStart(videoInfo);
        }

        videoImg.setVisibility(View.GONE);

    }

    @Override
    public void onVideoChanged(Video video) {

    }

    @Override
    public void onVideoLoaded(Video video) {

    }

    /**
     * A player reset is reported as a resume from progress 0.
     */
    @Override
    public void onPlayerReset() {
        if (videoController == null) {
            return;
        }
        VideoInfo2 videoInfo = new VideoInfo2.VideoInfoBuilder()
                .setDetailId(getDetailId())
                .setRefer("")
                .setVideoId(videoId)
                .setSource(sourceType)
                .setProgress(0L)
                .setExtraTag("")
                .setCategory(getVideoCategory())
                .setQuality(getVideoQuality())
                .setExtraInfo(getExtraInfo())
                .build();
        videoController.reportResume(videoInfo);
    }

    @Override
    public void onDownloadClick() {
        PlayerLogger.log(TAG, "onDownloadClickListener");
        onDownloadAction();
    }


    @Override
    public void onMusicClick() {
        PlayerLogger.log(TAG, "onMusicClickListener");
        onMusicAction();
    }

    /**
     * The player's share button and the completion overlay's share button both lead to the same
     * subclass hook.
     */
    @Override
    public void onShareClicked() {
        onShareClick();
    }


    protected abstract void onShareClick();

    protected abstract void onDownloadAction();

    protected abstract void onMusicAction();

    protected abstract String getPageFrom();

    protected abstract String getVideoTitle();

    protected abstract String getVideoCategory();

    protected abstract String getDetailId();

    protected abstract String getVideoQuality();

    protected abstract String getExtraInfo();

    protected abstract String getPageType();

    protected abstract boolean isAutoPlay();

    protected abstract boolean isLooping();

    /**
     * Decides whether onPause tears playback down and whether a back press in full screen only
     * exits full screen.
     */
    protected abstract boolean isVideoPlaying();

    protected abstract Map<String, String> getExtraParams();

    /**
     * Passed to VideoConfig.setParams in initVideoView.
     */
    public Map<String, String> getPlayerParams() {
        return getExtraParams();
    }

    /**
     * Forwarded so the controller can react to rotation and other changes while this activity
     * keeps its window.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (videoController != null) {
            videoController.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Any mode other than 0, 1 or 4 leaves the layout unchanged.
     */
    @Override
    public void onScreenModeChanged(int screenMode) {
        PlayerLogger.log(TAG, "onSwitchScreenMode");
        // Modes 0 and 4 restore the default view, mode 1 enters full screen
        switch (screenMode) {
            case 0:
            case 4:
                restoreDefaultView();
                break;
            case 1:
                enterFullScreenView();
                break;
        }

    }

    /**
     * Uses LinearLayout params, which assumes the container's parent is a LinearLayout. The height
     * comes from PlayerUtils.getVideoHeight, and the back button is shown again.
     */
    private void restoreDefaultView() {
        PlayerLogger.log(TAG, "restoreDefaultView");
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, PlayerUtils.getVideoHeight(this));
        detailVideoContainer.setLayoutParams(layoutParams);
        if (backBtn != null) {
            backBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the parent and hides the back button, so only the system back key, through
     * onBackPressed, leaves this mode.
     */
    private void enterFullScreenView() {
        PlayerLogger.log(TAG, "enterFullScreenView");
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        detailVideoContainer.setLayoutParams(layoutParams);
        if (backBtn != null) {
            backBtn.setVisibility(View.GONE);
        }
    }
}
