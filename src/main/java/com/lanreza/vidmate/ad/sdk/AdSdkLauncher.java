package com.lanreza.vidmate.ad.sdk;

import android.content.Context;

import com.lanreza.vidmate.common.AnalyticsTracker;

/**
 * Stand-in for the ad SDK's launch (an ad network, not rebuilt here): it shows no ad and only
 * reports the placement it was asked for.
 */
public class AdSdkLauncher {

    public static void launch(Context context, AdSdkParser ad) {
        AnalyticsTracker.getInstance().track("ad_sdk_launch", "value", ad.value, "title", ad.title);
    }
}
