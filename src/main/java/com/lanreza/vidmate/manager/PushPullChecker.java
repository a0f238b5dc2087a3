package com.lanreza.vidmate.manager;

import android.content.Context;

import com.lanreza.vidmate.utils.PrefsUtils;

/**
 * Lets push messages be pulled once per pull interval (the server's setting, else 30 minutes).
 */
public class PushPullChecker {

    public static synchronized boolean shouldPull(Context context) {
        long interval = SettingsManager.getInstance().getSettings().getPushPullInterval();
        if (interval <= 0) {
            interval = 30 * 60 * 1000;
        }
        long now = System.currentTimeMillis();
        if (now - PrefsUtils.getLong("key_last_pull_time") < interval) {
            return false;
        }
        PrefsUtils.putLong("key_last_pull_time", now);
        return true;
    }
}
