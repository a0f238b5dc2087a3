package com.lanreza.vidmate.model.cofig;

import com.google.gson.annotations.SerializedName;

/**
 * The back-to-app ad: whether it shows, and how long the app must have been away first, in ms.
 */
public class SingleAdConfig {
    @SerializedName("ad_switch")
    public int adSwitch = 1;
    @SerializedName("away_time")
    public long awayTime;
}
