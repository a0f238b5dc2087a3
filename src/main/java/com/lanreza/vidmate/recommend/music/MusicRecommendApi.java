/*
 * Routes music taps: an album opens in VideoDetailActivity with its referer, and a list opens in
 * SpecialActiviy with only its key and name.
 */
package com.lanreza.vidmate.recommend.music;

import android.content.Context;

import com.lanreza.vidmate.ui.special.SpecialActiviy;
import com.lanreza.vidmate.ui.video.VideoDetailActivity;

/**
 * Opens albums and music lists.
 */
public class MusicRecommendApi {

    public static void openDetail(Context context, String id, String referer) {
        VideoDetailActivity.start(context, id, null, null, referer);
    }

    public static void openList(Context context, String key, String name, String from) {
        SpecialActiviy.start(context, key, name);
    }
}
