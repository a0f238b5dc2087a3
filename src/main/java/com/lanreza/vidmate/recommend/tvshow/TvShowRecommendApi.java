/*
 * Routes show taps: a show opens in VideoDetailActivity with its referer, and a list opens in
 * TvShowListActivity with its key, name and from; page is not passed on.
 */
package com.lanreza.vidmate.recommend.tvshow;

import android.content.Context;

import com.lanreza.vidmate.ui.video.VideoDetailActivity;

/**
 * Opens shows and show lists.
 */
public class TvShowRecommendApi {

    public static void openDetail(Context context, String id, String referer, String from) {
        VideoDetailActivity.start(context, id, null, null, referer);
    }

    public static void openList(Context context, String key, String name, String page, String from) {
        TvShowListActivity.start(context, key, name, from);
    }
}
