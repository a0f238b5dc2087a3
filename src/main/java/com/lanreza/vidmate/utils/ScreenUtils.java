/*
 * Reports whether the device is interactive, which is the power manager's sign that the screen is
 * on.
 */
package com.lanreza.vidmate.utils;

import android.content.Context;
import android.os.PowerManager;

public class ScreenUtils {

    public static boolean isScreenOn(Context context) {
        return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive();
    }
}
