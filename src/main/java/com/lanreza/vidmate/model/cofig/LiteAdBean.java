/*
 * Holds one ad placement's settings as read from JSON, with each field bound to its key through
 * Gson's SerializedName. Plain getters and setters expose the values; the class applies no checks
 * or conversions.
 */
package com.lanreza.vidmate.model.cofig;

import com.google.gson.annotations.SerializedName;

public class LiteAdBean {

    /**
     * Defaults to 1, so a JSON object without ad_switch keeps that value when Gson builds the bean
     * through its no-argument constructor; the long fields default to 0.
     */
    @SerializedName("ad_switch")
    private int mAdSwitch = 1;
    @SerializedName("ad_imp_interval")
    private long mAdImpInterval;
    /**
     * The JSON key duration fills a field and accessors named NotShowBelowTime, so a search for
     * either name finds only half of the mapping.
     */
    @SerializedName("duration")
    private long mNotShowBelowTime;
    @SerializedName("b_v_show_close")
    private long mAdBeforeVideoShowClose;
    @SerializedName("b_v_close_ad")
    private long mAdBeforeVideoCloseAd;
    /**
     * The key ad_imp_reserve is exposed as StartShowAdTime, and ad_keep_time as KeepingTime.
     */
    @SerializedName("ad_imp_reserve")
    private long mStartShowAdTime;
    @SerializedName("ad_keep_time")
    private long mKeepingTime;

    public int getAdSwitch() {
        return mAdSwitch;
    }

    public void setAdSwitch(int adSwitch) {
        mAdSwitch = adSwitch;
    }

    public long getAdImpInterval() {
        return mAdImpInterval;
    }

    public void setAdImpInterval(long adImpInterval) {
        mAdImpInterval = adImpInterval;
    }

    public long getNotShowBelowTime() {
        return mNotShowBelowTime;
    }

    public void setNotShowBelowTime(long notShowBelowTime) {
        mNotShowBelowTime = notShowBelowTime;
    }

    public long getAdBeforeVideoShowClose() {
        return mAdBeforeVideoShowClose;
    }

    public void setAdBeforeVideoShowClose(long adBeforeVideoShowClose) {
        mAdBeforeVideoShowClose = adBeforeVideoShowClose;
    }

    public long getAdBeforeVideoCloseAd() {
        return mAdBeforeVideoCloseAd;
    }

    public void setAdBeforeVideoCloseAd(long adBeforeVideoCloseAd) {
        mAdBeforeVideoCloseAd = adBeforeVideoCloseAd;
    }

    public long getStartShowAdTime() {
        return mStartShowAdTime;
    }

    public void setStartShowAdTime(long startShowAdTime) {
        mStartShowAdTime = startShowAdTime;
    }

    public long getKeepingTime() {
        return mKeepingTime;
    }

    public void setKeepingTime(long keepingTime) {
        mKeepingTime = keepingTime;
    }
}
