/*
 * Holds the settings for one inline play; they are filled in through VideoConfigBuilder and read
 * by VideoPlayerController in the same package. Each setter writes straight into the one
 * VideoConfig the builder owns and returns the builder for chaining. build hands out that same
 * object, so a setter called after build still changes it. Fields that are never set keep Java
 * defaults: zero, false or null.
 */
package com.lanreza.vidmate.ui.video.player;

import android.view.View;
import android.widget.FrameLayout;

import java.util.Map;

/**
 * How the inline player plays one video.
 */
public class VideoConfig {

    /**
     * Package-private: only the builder and classes in this package read or write these fields.
     */
    int mode;
    int timeoutMs;
    /**
     * VideoPlayerController.play reads urls[0] to choose the player, with a first URL ending in
     * .html going to the web player, and then passes the whole array on.
     */
    String[] urls;
    String imageUrl;
    /**
     * The controller calls this on prepared, completion, errors, close and screen-mode changes
     * with no null check, so it must be set before play.
     */
    VideoPlayerListener listener;
    View.OnClickListener onClickListener;
    boolean autoPlay;
    /**
     * When true the controller replays on completion instead of telling the listener.
     */
    boolean looping;
    String quality;
    String title;
    String detailId;
    String source;
    FrameLayout container;
    /**
     * showControls, showTitle and showFullScreenButton decide whether the control bar, title and
     * full-screen button are visible in the controller's Controls; false hides each one.
     */
    boolean showControls;
    boolean muted;
    boolean showTitle;
    boolean showFullScreenButton;
    Map<String, String> params;

    public static class VideoConfigBuilder {

        /**
         * Created along with the builder, so one builder yields exactly one VideoConfig.
         */
        private final VideoConfig config = new VideoConfig();

        public VideoConfigBuilder setMode(int mode) {
            config.mode = mode;
            return this;
        }

        public VideoConfigBuilder setTimeoutMs(int timeoutMs) {
            config.timeoutMs = timeoutMs;
            return this;
        }

        public VideoConfigBuilder setUrls(String[] urls) {
            config.urls = urls;
            return this;
        }

        public VideoConfigBuilder setImageUrl(String imageUrl) {
            config.imageUrl = imageUrl;
            return this;
        }

        public VideoConfigBuilder setListener(VideoPlayerListener listener) {
            config.listener = listener;
            return this;
        }

        public VideoConfigBuilder setOnClickListener(View.OnClickListener onClickListener) {
            config.onClickListener = onClickListener;
            return this;
        }

        public VideoConfigBuilder setAutoPlay(boolean autoPlay) {
            config.autoPlay = autoPlay;
            return this;
        }

        public VideoConfigBuilder setLooping(boolean looping) {
            config.looping = looping;
            return this;
        }

        public VideoConfigBuilder setQuality(String quality) {
            config.quality = quality;
            return this;
        }

        public VideoConfigBuilder setTitle(String title) {
            config.title = title;
            return this;
        }

        public VideoConfigBuilder setDetailId(String detailId) {
            config.detailId = detailId;
            return this;
        }

        public VideoConfigBuilder setSource(String source) {
            config.source = source;
            return this;
        }

        public VideoConfigBuilder setContainer(FrameLayout container) {
            config.container = container;
            return this;
        }

        public VideoConfigBuilder setShowControls(boolean showControls) {
            config.showControls = showControls;
            return this;
        }

        public VideoConfigBuilder setMuted(boolean muted) {
            config.muted = muted;
            return this;
        }

        public VideoConfigBuilder setShowTitle(boolean showTitle) {
            config.showTitle = showTitle;
            return this;
        }

        public VideoConfigBuilder setShowFullScreenButton(boolean showFullScreenButton) {
            config.showFullScreenButton = showFullScreenButton;
            return this;
        }

        public VideoConfigBuilder setParams(Map<String, String> params) {
            config.params = params;
            return this;
        }

        /**
         * Returns the same instance without copying; two build calls on one builder share one
         * config.
         */
        public VideoConfig build() {
            return config;
        }
    }
}
