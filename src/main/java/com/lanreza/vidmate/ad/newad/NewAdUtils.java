package com.lanreza.vidmate.ad.newad;

import android.app.Activity;

/**
 * Stand-in for the ad hook on each resumed screen: the ad networks are not rebuilt here, so it
 * shows nothing.
 */
public class NewAdUtils {

    public static void onActivityResume(Activity activity) {
    }
}
