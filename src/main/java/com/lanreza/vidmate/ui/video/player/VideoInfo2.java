/*
 * Collects named values for one player report, in the order they were set;
 * VideoPlayerController.report flattens them into alternating name and value arguments for the
 * analytics tracker. Each builder setter stores its value under a fixed key through set, so only
 * fields that were set appear in the report. Setting a field twice keeps its first position but
 * the latest value.
 */
package com.lanreza.vidmate.ui.video.player;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a player report says about the video and the play: the fields that were set, by name.
 */
public class VideoInfo2 {

    /**
     * The LinkedHashMap's insertion order becomes the order of the name-value pairs in the report;
     * for example, setDetailId then setAction gives detail_id, its id, action, its value.
     */
    final Map<String, Object> fields = new LinkedHashMap<>();

    public static class VideoInfoBuilder {

        private final VideoInfo2 info = new VideoInfo2();

        /**
         * The single write path for every setter; a null value is still stored, so its key still
         * appears in the report, paired with null.
         */
        private VideoInfoBuilder set(String name, Object value) {
            info.fields.put(name, value);
            return this;
        }

        public VideoInfoBuilder setDetailId(String detailId) {
            return set("detail_id", detailId);
        }

        public VideoInfoBuilder setRefer(String refer) {
            return set("refer", refer);
        }

        public VideoInfoBuilder setVideoId(String videoId) {
            return set("video_id", videoId);
        }

        public VideoInfoBuilder setSource(String source) {
            return set("source", source);
        }

        public VideoInfoBuilder setExtraTag(String extraTag) {
            return set("extra_tag", extraTag);
        }

        public VideoInfoBuilder setCategory(String category) {
            return set("category", category);
        }

        public VideoInfoBuilder setQuality(String quality) {
            return set("quality", quality);
        }

        public VideoInfoBuilder setExtraInfo(String extraInfo) {
            return set("extra_info", extraInfo);
        }

        /**
         * progress, position and load_time are stored boxed as Long and the error codes as
         * Integer, not as text.
         */
        public VideoInfoBuilder setProgress(long progress) {
            return set("progress", progress);
        }

        public VideoInfoBuilder setAction(String action) {
            return set("action", action);
        }

        public VideoInfoBuilder setPosition(long position) {
            return set("position", position);
        }

        public VideoInfoBuilder setErrorCode(int errorCode) {
            return set("error_code", errorCode);
        }

        public VideoInfoBuilder setErrorExtra(int errorExtra) {
            return set("error_extra", errorExtra);
        }

        public VideoInfoBuilder setErrorMessage(String errorMessage) {
            return set("error_message", errorMessage);
        }

        public VideoInfoBuilder setPlayUrl(String playUrl) {
            return set("play_url", playUrl);
        }

        public VideoInfoBuilder setLoadTime(long loadTime) {
            return set("load_time", loadTime);
        }

        /**
         * Returns the builder's one instance without copying, so further setter calls still change
         * an info already built.
         */
        public VideoInfo2 build() {
            return info;
        }
    }
}
