package com.lanreza.vidmate.manager;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.lanreza.vidmate.model.cofig.MomentDigest;
import com.lanreza.vidmate.model.moment.GuideAppInfo;
import com.lanreza.vidmate.network.ApiRequest;
import com.lanreza.vidmate.utils.PrefsUtils;

import java.util.List;

/**
 * The settings the server hands out: fetched by refresh(), kept in the prefs, read by getSettings().
 */
public class SettingsManager {

    public static class Settings {
        /** How long after a float notification another may float, in ms; 0 for the default. */
        @SerializedName("float_notification_interval")
        private long showFloatNotificationInterval;
        /** How long after a pull of push messages another may run, in ms; 0 for the default. */
        @SerializedName("push_pull_interval")
        private long pushPullInterval;
        /** The partner apps of the moment guide. */
        @SerializedName("guide_apps")
        private List<GuideAppInfo.GuideAppInfoBean> guideAppInfos;
        @SerializedName("moment_digests")
        private List<MomentDigest> momentDigestList;

        public long getShowFloatNotificationInterval() {
            return showFloatNotificationInterval;
        }

        public long getPushPullInterval() {
            return pushPullInterval;
        }

        public List<GuideAppInfo.GuideAppInfoBean> getGuideAppInfos() {
            return guideAppInfos;
        }

        public List<MomentDigest> getMomentDigestList() {
            return momentDigestList;
        }
    }

    private static final SettingsManager instance = new SettingsManager();

    public static SettingsManager getInstance() {
        return instance;
    }

    public Settings getSettings() {
        Settings settings = new Gson().fromJson(PrefsUtils.getString("key_settings", "{}"), Settings.class);
        return settings == null ? new Settings() : settings;
    }

    public void refresh() {
        ApiRequest request = new ApiRequest();
        request.prepare("url_settings", 0, new ApiRequest.ResultCallback() {
            @Override
            public boolean onResult(String body) {
                if (body == null) {
                    return false;
                }
                PrefsUtils.putString("key_settings", body);
                return true;
            }
        });
        request.execute();
    }
}
