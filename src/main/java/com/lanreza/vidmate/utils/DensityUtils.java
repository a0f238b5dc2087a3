package com.lanreza.vidmate.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Patterns;

public class DensityUtils {

    /**
     * True from xhdpi up.
     */
    public static boolean isHighDensity(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_XHIGH;
    }

    public static int dpToPx(float dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static boolean isUrl(String text) {
        return text != null && Patterns.WEB_URL.matcher(text).matches();
    }

    /**
     * The device's preferred ABI, such as "arm64-v8a".
     */
    public static String getCpuAbi() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }
}
