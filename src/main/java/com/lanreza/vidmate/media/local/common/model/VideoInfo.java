package com.lanreza.vidmate.media.local.common.model;

/**
 * A video file, with its length in ms and its size in bytes.
 */
public class VideoInfo extends MediaInfo {

    private long duration;
    private long size;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
