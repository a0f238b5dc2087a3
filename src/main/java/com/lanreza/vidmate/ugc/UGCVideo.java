package com.lanreza.vidmate.ugc;

import java.io.Serializable;

/**
 * One feed entry; dataType tells whether it is a video, an ad guide or a banner.
 */
public class UGCVideo implements Serializable{

    private DataType dataType;

    private String title;
    private String coverUrl;
    private String videoUrl;
    private String shareUrl;

    private String description;
    private String detailUrl;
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
