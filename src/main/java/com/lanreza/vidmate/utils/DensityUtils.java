/*
 * Static helpers that read display metrics, installed packages, resolvable activities and network
 * state through a Context, plus URL matching and the CPU ABI. Each call asks the resources,
 * package manager or system service again, and the class keeps no state.
 */
package com.lanreza.vidmate.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Patterns;

import com.lanreza.vidmate.model.common.AppInfo;

public class DensityUtils {

    /**
     * True from xhdpi up.
     */
    public static boolean isHighDensity(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_XHIGH;
    }

    public static int dpToPx(float dp, Context context) {
        // Rounds to the nearest pixel: 1.5dp at density 3 is 4.5, which rounds to 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** The installed app with this package, or null. */
    public static AppInfo getAppInfo(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            // getLongVersionCode exists only from API 28 on. A package that is not found gives
            // null instead of an exception.
            return new AppInfo(packageName, info.getLongVersionCode());
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean canResolve(Context context, Intent intent) {
        // True when at least one activity can handle the intent, queried with no match flags.
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static boolean isUrl(String text) {
        // Null gives false. The whole text must match the platform's web URL pattern, so a URL
        // with other words around it is rejected.
        return text != null && Patterns.WEB_URL.matcher(text).matches();
    }

    /**
     * The device's preferred ABI, such as "arm64-v8a".
     */
    public static String getCpuAbi() {
        // Gives an empty string when the device lists no ABI.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    /** Whether the device has a connected network. */
    public static boolean isNetworkAvailable(Context context) {
        // getActiveNetworkInfo gives null when there is no active network, and that counts as not
        // connected.
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
