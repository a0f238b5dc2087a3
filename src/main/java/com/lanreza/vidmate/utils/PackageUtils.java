package com.lanreza.vidmate.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * The other apps on the device: whether one is installed, and opening Google Play or a page.
 */
public class PackageUtils {

    private static final String GOOGLE_PLAY = "com.android.vending";

    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isGooglePlayInstalled(Context context) {
        return isInstalled(context, GOOGLE_PLAY);
    }

    /** Opens the app's page in Google Play, or its web page when Play can't take it. */
    public static void openGooglePlay(Context context, Uri marketUri, Uri webUri) {
        Intent play = new Intent(Intent.ACTION_VIEW, marketUri).setPackage(GOOGLE_PLAY);
        if (play.resolveActivity(context.getPackageManager()) != null) {
            ActivityUtils.start(context, play);
        } else if (webUri != null) {
            openUrl(context, webUri);
        }
    }

    public static void openUrl(Context context, Uri uri) {
        ActivityUtils.start(context, new Intent(Intent.ACTION_VIEW, uri));
    }
}
