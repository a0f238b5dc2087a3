/*
 * Sends one picture_action analytics event with the action, the picture's id (null when there is
 * no picture) and the referer.
 */
package com.lanreza.vidmate.image;

import com.lanreza.vidmate.common.AnalyticsTracker;
import com.lanreza.vidmate.model.card.PictureData;

/**
 * Reports what was done with a picture.
 */
public class ImageLogger {

    public static void logAction(PictureData picture, String action, String referer) {
        AnalyticsTracker.getInstance().track("picture_action", "action", action, "id",
                picture == null ? null : picture.getId(), "referer", referer);
    }
}
