package com.lanreza.vidmate.network;

import com.lanreza.vidmate.model.card.PictureData;
import com.lanreza.vidmate.model.events.LikeEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Tells the server of likes and shares of pictures; a like is told to the other screens too.
 */
public class LikeApi {

    /** Likes the picture, or takes the like back with cancel. */
    public void like(PictureData picture, boolean cancel) {
        send("url_picture_like", picture, cancel ? "unlike" : "like");
        EventBus.getDefault().post(new LikeEvent(picture.getId(), !cancel));
    }

    public void reportShare(PictureData picture) {
        send("url_picture_share", picture, "share");
    }

    private static void send(String urlKey, PictureData picture, String action) {
        ApiRequest request = new ApiRequest();
        request.params.put("id", picture.getId());
        request.params.put("action", action);
        request.prepare(urlKey, 0, new ApiRequest.ResultCallback() {
            @Override
            public boolean onResult(String body) {
                return false;
            }
        });
        request.execute();
    }
}
