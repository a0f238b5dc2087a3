package com.lanreza.vidmate.ugc;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One feed entry; dataType tells whether it is a video, an ad guide or a banner.
 */
public class UGCVideo implements Serializable{

    // The server's keys, as the callers read the fields: the title from coverUrl, the views and
    // likes from videoUrl and shareUrl, the picture's width and height from detailUrl and
    // thumbnailUrl, and the picture from description.
    @SerializedName("type")
    private DataType dataType;

    @SerializedName("name")
    private String title;
    @SerializedName("title")
    private String coverUrl;
    @SerializedName("views")
    private String videoUrl;
    @SerializedName("likes")
    private String shareUrl;

    @SerializedName("image")
    private String description;
    @SerializedName("width")
    private String detailUrl;
    @SerializedName("height")
    private String thumbnailUrl;
    private String sourceName;
    private String extra;

    /**
     * weight, index, category and checked are public and set directly by other code; category
     * starts as "others".
     */
    public float weight;
    public int index;
    public String category = "others";
    public boolean checked;

    public enum DataType{
        Video, AdGuide, Banner;
    }

    public DataType getDataType() {
        return dataType;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getExtra() {
        return extra;
    }

}
