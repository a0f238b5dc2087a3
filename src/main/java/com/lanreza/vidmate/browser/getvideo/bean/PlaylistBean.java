/*
 * Holds one playlist video as Gson fills it from the JSON keys named in the annotations, plus a
 * selected flag that starts false and changes through setSelected.
 */
package com.lanreza.vidmate.browser.getvideo.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A video of a page's playlist, and whether it is chosen for download.
 */
public class PlaylistBean {
    @SerializedName("title")
    private String title;
    @SerializedName("mq_img_url")
    private String mqImgUrl;
    /** Seconds. */
    @SerializedName("duration")
    private long duration;
    /**
     * Has no SerializedName, so Gson maps it by its field name.
     */
    private boolean selected;

    public String getTitle() {
        return title;
    }

    public String getMqImgUrl() {
        return mqImgUrl;
    }

    public long getDuration() {
        return duration;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
