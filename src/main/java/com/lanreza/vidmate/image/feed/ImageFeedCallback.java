package com.lanreza.vidmate.image.feed;

import com.lanreza.vidmate.model.card.PictureData;

/**
 * Told when a picture was liked while logged out, so the like can wait for the login.
 */
public interface ImageFeedCallback {
    void onLoginRequired(PictureData picture);
}
