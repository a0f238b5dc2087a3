/*
 * An immutable entry for a watched video, whose getType reports TYPE_VIDEO. The view count is held
 * as a long, while duration and image are plain strings stored exactly as given, with no checks
 * for null.
 */
package com.lanreza.hotfix.base.ytb.model;

/**
 * A video watched on YouTube.
 */
public class YoutubeHistory extends YoutubeModelType {

    private final String title;
    private final String desc;
    private final long views;
    private final String duration;
    private final String image;

    public YoutubeHistory(String title, String desc, long views, String duration, String image) {
        this.title = title;
        this.desc = desc;
        this.views = views;
        this.duration = duration;
        this.image = image;
    }

    @Override
    public int getType() {
        return TYPE_VIDEO;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public long getViews() {
        return views;
    }

    public String getDuration() {
        return duration;
    }

    public String getImage() {
        return image;
    }
}
