/*
 * Gson model of a liked video. toVideo copies its id, title, image and url into a new Video so it
 * can be opened like any other, while author, view count and duration stay only here.
 */
package com.lanreza.vidmate.model.user;

import com.google.gson.annotations.SerializedName;
import com.lanreza.vidmate.model.Video;

/**
 * A video the user liked.
 */
public class LikeVideo {
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("author")
    private String author;
    @SerializedName("view_count")
    private long view_count;
    /** Seconds. */
    @SerializedName("duration")
    private long duration;
    @SerializedName("image")
    private String image;
    @SerializedName("url")
    private String url;

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public long getView_count() {
        return view_count;
    }

    public long getDuration() {
        return duration;
    }

    /** The video it is, to open or to show its thumbnail. */
    public Video toVideo() {
        // category is left null, since a liked entry carries none.
        Video video = new Video();
        video.id = id;
        video.title = title;
        video.image = image;
        video.url = url;
        return video;
    }
}
