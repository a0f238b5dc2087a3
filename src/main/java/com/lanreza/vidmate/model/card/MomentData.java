/*
 * Gson model of one UGC moment: the annotations map the server's JSON keys onto private fields,
 * getters expose them read-only, and the nested author is parsed as a UserSummary.
 */
package com.lanreza.vidmate.model.card;

import com.google.gson.annotations.SerializedName;
import com.lanreza.vidmate.model.user.UserSummary;

/**
 * A moment of the UGC feed: a short video by a user, with its cover's size.
 */
public class MomentData {
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("view_count")
    private long viewCount;
    /**
     * Width and height arrive as strings, so a caller sizing the cover must parse them itself.
     */
    @SerializedName("width")
    private String width;
    @SerializedName("height")
    private String height;
    @SerializedName("img_big")
    private String img_big;
    @SerializedName("author")
    private UserSummary author;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public long getViewCount() {
        return viewCount;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    public String getImg_big() {
        return img_big;
    }

    public UserSummary getAuthor() {
        return author;
    }
}
