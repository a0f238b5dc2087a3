package com.lanreza.vidmate.utils;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Start and end margins and compound drawables, which follow the layout direction.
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

    /** Sets the drawables (with their bounds set) at the start, top, end and bottom of the text. */
    public static void setCompoundDrawables(TextView view, Drawable start, Drawable top, Drawable end, Drawable bottom) {
        view.setCompoundDrawablesRelative(start, top, end, bottom);
    }
}
