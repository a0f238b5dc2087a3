/*
 * Screen size in pixels and unit conversions, read from the current display metrics.
 */
package com.lanreza.vidmate.utils;

import android.content.Context;

public class ScreenUtils2 {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(Context context, float dp) {
        return DensityUtils.dpToPx(dp, context);
    }

    public static int pxToSp(Context context, int px) {
        // Divides by the font-scaled density and rounds: 42px at a scaled density of 3.5 gives
        // 12sp.
        return Math.round(px / context.getResources().getDisplayMetrics().scaledDensity);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
