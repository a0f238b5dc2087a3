/*
 * An immutable video entry whose getType reports TYPE_VIDEO, like YoutubeHistory. It carries a
 * channel name where the history carries a description and a view count. All fields are stored as
 * given, without null checks.
 */
package com.lanreza.hotfix.base.ytb.model;

/**
 * A video kept to watch later, with its channel's name.
 */
public class YoutubeWatchLaterBean extends YoutubeModelType {

    private final String title;
    private final String name;
    private final String duration;
    private final String image;

    public YoutubeWatchLaterBean(String title, String name, String duration, String image) {
        this.title = title;
        this.name = name;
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

    public String getName() {
        return name;
    }

    public String getDuration() {
        return duration;
    }

    public String getImage() {
        return image;
    }
}
