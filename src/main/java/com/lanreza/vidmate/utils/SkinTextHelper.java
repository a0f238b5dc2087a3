package com.lanreza.vidmate.utils;

import android.widget.TextView;

public class SkinTextHelper {

    /**
     * Gives the text the skin's colour.
     */
    public static void applySkin(TextView view, int color) {
        view.setTextColor(color);
    }
}
