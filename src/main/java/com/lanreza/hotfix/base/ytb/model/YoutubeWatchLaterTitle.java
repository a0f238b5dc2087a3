package com.lanreza.hotfix.base.ytb.model;

/**
 * The watch-later list's header: how many videos it holds.
 */
public class YoutubeWatchLaterTitle extends YoutubeModelType {

    private final int videoCount;

    public YoutubeWatchLaterTitle(int videoCount) {
        this.videoCount = videoCount;
    }

    @Override
    public int getType() {
        return TYPE_HEADER;
    }

    public int getVideoCount() {
        return videoCount;
    }
}
