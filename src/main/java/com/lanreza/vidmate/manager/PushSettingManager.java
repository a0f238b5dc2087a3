package com.lanreza.vidmate.manager;

import android.content.Context;

import com.lanreza.vidmate.utils.PrefsUtils;

/**
 * Whether the user takes push notifications; on until switched off.
 */
public class PushSettingManager {

    public static boolean isPushEnabled(Context context) {
        return PrefsUtils.getBoolean("key_push_switch", true);
    }

    public static void setPushEnabled(Context context, boolean enabled) {
        PrefsUtils.putBoolean("key_push_switch", enabled);
    }
}
