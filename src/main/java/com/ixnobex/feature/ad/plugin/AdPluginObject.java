package com.ixnobex.feature.ad.plugin;

import com.google.gson.annotations.SerializedName;

/**
 * One ad the ad API hands out: its id, what it shows and where a click goes.
 */
public class AdPluginObject {
    @SerializedName("id")
    public String id;
    @SerializedName("title")
    public String title;
    @SerializedName("image")
    public String image;
    @SerializedName("url")
    public String url;
}
