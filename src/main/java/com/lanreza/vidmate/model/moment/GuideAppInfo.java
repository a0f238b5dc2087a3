/*
 * Gson model of the partner apps a moment can send the user to; the outer class only namespaces
 * the nested bean. Each bean maps one app's JSON entry and has a getter and setter for every
 * field. MomentGuideDialog shows appName and tests packageName for an installed copy. An installed
 * app is opened with jumpRecord through MomentJumpHelp; otherwise the whole bean goes to the
 * download path.
 */
package com.lanreza.vidmate.model.moment;

import com.google.gson.annotations.SerializedName;

/**
 * The partner apps a moment can send the user to.
 */
public class GuideAppInfo {

    /**
     * One partner app: its package and version, how to open it on a user, and where to get it.
     */
    public static class GuideAppInfoBean {
        @SerializedName("guide_gp_uri")
        private String guideGpUri;
        @SerializedName("gp_web_url")
        private String gpWebUrl;
        @SerializedName("app_icon")
        private String appIcon;
        /**
         * Parsed as a double, so a version is a number such as 2.5 rather than a dotted string.
         */
        @SerializedName("app_ver")
        private double appVer;
        @SerializedName("app_download_url")
        private String appDownloadUrl;
        /**
         * Shown as the row's text in the guide dialog.
         */
        @SerializedName("app_name")
        private String appName;
        @SerializedName("source")
        private String source;
        /**
         * The guide dialog checks this package for an installed copy, and the result decides
         * between launching the app and downloading it.
         */
        @SerializedName("package_name")
        private String packageName;
        @SerializedName("jump_user")
        private String jumpUser;
        /**
         * Passed by the dialog to MomentJumpHelp.launchApp when the app is installed.
         */
        @SerializedName("jump_record")
        private String jumpRecord;
        @SerializedName("img")
        private String img;

        public String getGuideGpUri() {
            return guideGpUri;
        }

        public void setGuideGpUri(String guideGpUri) {
            this.guideGpUri = guideGpUri;
        }

        public String getGpWebUrl() {
            return gpWebUrl;
        }

        public void setGpWebUrl(String gpWebUrl) {
            this.gpWebUrl = gpWebUrl;
        }

        public String getAppIcon() {
            return appIcon;
        }

        public void setAppIcon(String appIcon) {
            this.appIcon = appIcon;
        }

        public double getAppVer() {
            return appVer;
        }

        public void setAppVer(double appVer) {
            this.appVer = appVer;
        }

        public String getAppDownloadUrl() {
            return appDownloadUrl;
        }

        public void setAppDownloadUrl(String appDownloadUrl) {
            this.appDownloadUrl = appDownloadUrl;
        }

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getJumpUser() {
            return jumpUser;
        }

        public void setJumpUser(String jumpUser) {
            this.jumpUser = jumpUser;
        }

        public String getJumpRecord() {
            return jumpRecord;
        }

        public void setJumpRecord(String jumpRecord) {
            this.jumpRecord = jumpRecord;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}
