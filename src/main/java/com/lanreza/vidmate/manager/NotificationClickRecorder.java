package com.lanreza.vidmate.manager;

import com.lanreza.vidmate.utils.PrefsUtils;

/**
 * Counts the notification clicks of each kind, and keeps when the last one was.
 */
public class NotificationClickRecorder {

    public static void record(int type) {
        PrefsUtils.putInt("notification_click_" + type, PrefsUtils.getInt("notification_click_" + type, 0) + 1);
        PrefsUtils.putLong("notification_click_time", System.currentTimeMillis());
    }
}
