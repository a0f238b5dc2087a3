package com.lanreza.vidmate.utils;

/**
 * Marks that a setting changed, for the screens that refresh on it.
 */
public class SettingsFlagHelper {

    public static void setFlag(String name, boolean value) {
        PrefsUtils.putBoolean(name, value);
    }
}
