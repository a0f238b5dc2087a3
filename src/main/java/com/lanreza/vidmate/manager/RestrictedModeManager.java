package com.lanreza.vidmate.manager;

import com.lanreza.vidmate.common.AppConfig;

/**
 * Restricted mode (safe search), switched by the user; the "restricted_mode_hidden" setting takes
 * its row off the settings.
 */
public class RestrictedModeManager {

    private static final RestrictedModeManager instance = new RestrictedModeManager();

    public static RestrictedModeManager getInstance() {
        return instance;
    }

    public static boolean isEnabled() {
        return AppConfig.getBoolean("restricted_mode", false);
    }

    public static boolean isSettingHidden() {
        return AppConfig.getBoolean("restricted_mode_hidden", false);
    }

    public void setEnabled(boolean enabled) {
        AppConfig.putBoolean("restricted_mode", enabled);
    }
}
