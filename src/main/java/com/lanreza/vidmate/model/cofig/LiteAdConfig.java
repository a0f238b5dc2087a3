/*
 * Groups the ad settings of each screen, parsed from one JSON object. Each screen's key maps to a
 * LiteAdBean, except back_to_app_ad, which maps to a SingleAdConfig. A key missing from the JSON
 * leaves its field null, so a caller must check a getter's result for null before reading settings
 * from it.
 */
package com.lanreza.vidmate.model.cofig;

import com.google.gson.annotations.SerializedName;

public class LiteAdConfig {

    @SerializedName("splash_screen_ad")
    private LiteAdBean splash;

    /**
     * Keys and field names differ here: search_screen_ad fills exitSearch and
     * video_detail_screen_ad fills exitVideo, so go by the JSON key rather than the field name.
     */
    @SerializedName("search_screen_ad")
    private LiteAdBean exitSearch;

    @SerializedName("video_detail_screen_ad")
    private LiteAdBean exitVideo;

    @SerializedName("exit_screen_ad")
    private LiteAdBean exitApp;

    /**
     * The only entry typed SingleAdConfig rather than LiteAdBean, so its settings are read through
     * that type's own accessors.
     */
    @SerializedName("back_to_app_ad")
    private SingleAdConfig backToApp;

    /**
     * The key pre_roll_ad is exposed as beforeVideo.
     */
    @SerializedName("pre_roll_ad")
    private LiteAdBean beforeVideo;

    @SerializedName("exit_my_file_ad")
    private LiteAdBean exitMyFile;

    @SerializedName("exit_nav_ad")
    private LiteAdBean exitNav;

    public LiteAdBean getSplash() {
        return splash;
    }

    public void setSplash(LiteAdBean splash) {
        this.splash = splash;
    }

    public LiteAdBean getExitApp() {
        return exitApp;
    }

    public void setExitApp(LiteAdBean exitApp) {
        this.exitApp = exitApp;
    }

    public LiteAdBean getExitVideo() {
        return exitVideo;
    }

    public void setExitVideo(LiteAdBean exitVideo) {
        this.exitVideo = exitVideo;
    }

    public LiteAdBean getExitSearch() {
        return exitSearch;
    }

    public void setExitSearch(LiteAdBean exitSearch) {
        this.exitSearch = exitSearch;
    }

    public LiteAdBean getBeforeVideo() {
        return beforeVideo;
    }

    public void setBeforeVideo(LiteAdBean beforeVideo) {
        this.beforeVideo = beforeVideo;
    }

    public LiteAdBean getExitMyFile() {
        return exitMyFile;
    }

    public void setExitMyFile(LiteAdBean exitMyFile) {
        this.exitMyFile = exitMyFile;
    }

    public SingleAdConfig getBackToApp() {
        return backToApp;
    }

    public void setBackToApp(SingleAdConfig backToApp) {
        this.backToApp = backToApp;
    }

    public LiteAdBean getExitNav() {
        return exitNav;
    }

    public void setExitNav(LiteAdBean exitNav) {
        this.exitNav = exitNav;
    }
}
