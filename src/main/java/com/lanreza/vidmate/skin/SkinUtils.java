package com.lanreza.vidmate.skin;

import com.lanreza.vidmate.common.AppConfig;

/**
 * The app's day and night skins.
 */
public class SkinUtils {

    public static boolean isNightMode() {
        return AppConfig.getBoolean("night_mode", false);
    }
}
