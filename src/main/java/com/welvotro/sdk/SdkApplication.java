package com.welvotro.sdk;

import android.content.Context;

/**
 * The context the ad-network SDK works in.
 */
public class SdkApplication {

    private static Context context;

    public static void init(Context context) {
        SdkApplication.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
