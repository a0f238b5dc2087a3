package com.lanreza.vidmate.ui.video;

import com.lanreza.vidmate.common.AppConfig;

/**
 * The quality videos play at: 1 high, 2 medium (until the user picks one), 3 low.
 */
public class VideoQualityHelper {

    public static int getQuality() {
        int quality = AppConfig.getInt("video_ytb_quality");
        return quality == 0 ? 2 : quality;
    }
}
