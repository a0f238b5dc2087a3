package com.lanreza.vidmate.utils;

import com.lanreza.vidmat.R;

/**
 * The colours that stand behind pictures while they load.
 */
public class ColorUtils {

    public static int getAvatarBgRes() {
        return R.drawable.ugc_avatar_bg;
    }

    public static int getImageBgColor() {
        return R.color.image_bg;
    }
}
