package com.lanreza.vidmate.danmaku.util;

import android.content.Context;

/**
 * What the danmaku views share: the screen's scaled density, for text sizes.
 */
public class DanmakuEnvironment {

    private static float scaledDensity = 1;

    public static void init(Context context) {
        scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static float getScaledDensity() {
        return scaledDensity;
    }
}
