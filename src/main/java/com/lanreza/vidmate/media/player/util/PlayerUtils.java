package com.lanreza.vidmate.media.player.util;

import android.content.Context;

public class PlayerUtils {

    /**
     * The inline player's height: 16:9 across the screen's width.
     */
    public static int getVideoHeight(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels * 9 / 16;
    }
}
