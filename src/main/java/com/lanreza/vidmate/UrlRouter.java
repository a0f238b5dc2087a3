/*
 * Parses the link and takes its host as the page type, with its key and name query parameters. It
 * hands them to the matching page opener along with the referer.
 */
package com.lanreza.vidmate;

import android.content.Context;
import android.net.Uri;

import com.lanreza.vidmate.recommend.fullmovie.MovieApi;
import com.lanreza.vidmate.recommend.music.MusicRecommendApi;
import com.lanreza.vidmate.recommend.tvshow.TvShowRecommendApi;
import com.lanreza.vidmate.ui.video.VideoDetailActivity;

/**
 * Opens the app's own links, vidmate://type?key=..&name=..: the type is one of a push action's
 * page types, for example vidmate://movie_list?key=genre%3DComedy&name=Comedy. Others open nothing.
 */
public class UrlRouter {

    public static void open(Context context, String url, String referer) {
        Uri uri = Uri.parse(url);
        // String.valueOf turns a missing host into the text "null", so the switch below falls to
        // default instead of throwing on a null string.
        String type = String.valueOf(uri.getHost());
        // getQueryParameter decodes the value, so key=genre%3DComedy arrives as genre=Comedy; a
        // missing parameter comes back as null and is passed on as is.
        String key = uri.getQueryParameter("key");
        String name = uri.getQueryParameter("name");
        switch (type) {
            case "fullmovie":
                // The referer is passed for both of the last two arguments.
                MovieApi.openDetail(context, key, referer, referer);
                break;
            case "movie_list":
                MovieApi.openList(context, key, name, referer);
                break;
            case "tvshow_series2":
                TvShowRecommendApi.openDetail(context, key, referer, referer);
                break;
            case "tvshow_list":
                TvShowRecommendApi.openList(context, key, name, "0", referer);
                break;
            case "music":
                MusicRecommendApi.openDetail(context, key, referer);
                break;
            case "music_list":
                MusicRecommendApi.openList(context, key, name, referer);
                break;
            case "video_detail":
                VideoDetailActivity.start(context, key, null, null, referer);
                break;
            default:
                break;
        }
    }
}
