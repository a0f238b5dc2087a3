package com.lanreza.vidmate.ui.user.login;

import com.lanreza.vidmate.common.AppConfig;

/**
 * Whether the features that need a login (comments) are offered: the login_enabled setting.
 */
public class LoginChecker {

    public static boolean isEnabled() {
        return AppConfig.getBoolean("login_enabled", true);
    }
}
