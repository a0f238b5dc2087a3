package com.lanreza.vidmate.model.ad;

import com.google.gson.annotations.SerializedName;

/**
 * An ad of the app's own ad wall: what it shows and where a tap goes (a banner's jump type and
 * info).
 */
public class VidmateAd {
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("desc")
    private String desc;
    @SerializedName("image")
    private String image;
    @SerializedName("ad_btn")
    private String adBtn;
    @SerializedName("jump_type")
    private String jumpType;
    @SerializedName("jump_info")
    private String jumpInfo;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImage() {
        return image;
    }

    public String getAdBtn() {
        return adBtn;
    }

    public String getJumpType() {
        return jumpType;
    }

    public String getJumpInfo() {
        return jumpInfo;
    }
}
