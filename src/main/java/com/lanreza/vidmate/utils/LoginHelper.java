package com.lanreza.vidmate.utils;

import android.content.Context;

import com.lanreza.vidmate.common.AnalyticsTracker;
import com.lanreza.vidmate.model.user.UserSummary;
import com.lanreza.vidmate.ui.special.SpecialActiviy;

/**
 * The ways to a login and to a user's page.
 */
public class LoginHelper {

    /**
     * Asks for a login. Sign-in is a service not rebuilt here, so nothing opens: the request is
     * reported and the user stays logged out.
     */
    public static void startLogin(Context context, String referer) {
        AnalyticsTracker.getInstance().track("login_start", "referer", referer);
    }

    /** Opens the user's page: the list of their posts. */
    public static void openProfile(Context context, String referer, UserSummary user, int position) {
        if (user != null) {
            SpecialActiviy.start(context, user.getId(), user.getNickname());
        }
    }
}
