package com.lanreza.vidmate.utils;

import android.view.View;

/**
 * Small view animations.
 */
public class ViewAnimUtils {

    /** The view pops up and settles back. */
    public static void startScaleAnim(View view) {
        view.setScaleX(1.3f);
        view.setScaleY(1.3f);
        view.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
    }
}
