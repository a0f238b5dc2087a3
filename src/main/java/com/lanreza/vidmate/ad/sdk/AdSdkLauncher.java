package com.lanreza.vidmate.ad.sdk;

import android.content.Context;

import com.lanreza.vidmate.common.AnalyticsTracker;
import com.lanreza.vidmate.ui.ad.GameBoxLauncher;

/**
 * Opens the game lobby on the banner's game, as the game-box jump screen does, and reports it.
 */
public class AdSdkLauncher {

    public static void launch(Context context, AdSdkParser ad) {
        AnalyticsTracker.getInstance().track("ad_sdk_launch", "value", ad.value, "title", ad.title);
        GameBoxLauncher.launch(context, "banner", "ad_sdk", ad.value);
    }
}
