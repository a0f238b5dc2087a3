package com.lanreza.vidmate.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * Start and end margins, which follow the layout direction.
 */
public class MarginUtils {

    public static boolean isRtl(View view) {
        return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static void setStartMargin(ViewGroup.MarginLayoutParams params, int margin) {
        params.setMarginStart(margin);
    }

    public static void setEndMargin(ViewGroup.MarginLayoutParams params, int margin) {
        params.setMarginEnd(margin);
    }
}
