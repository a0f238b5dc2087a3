package com.lanreza.vidmate.recommend.fullmovie;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lanreza.vidmate.ui.video.VideoDetailActivity;
import com.lanreza.vidmate.utils.ActivityUtils;

import java.util.List;

/**
 * Reads the server's movie lists and filters, and opens movies and movie lists.
 */
public class MovieApi {

    public static void openDetail(Context context, String id, String referer, String from) {
        VideoDetailActivity.start(context, id, null, null, referer);
    }

    /**
     * key is the list's filter ("name=value", or "Filter" to pick one).
     */
    public static void openList(Context context, String key, String name, String from) {
        ActivityUtils.start(context, new Intent(context, FullMovieFilterActivity.class)
                .putExtra("Filter", key).putExtra("title", name).putExtra("from", from));
    }

    /** The categories in the reply's "data". */
    public static List<FilterCategory> parseFilters(String result) {
        return new Gson().fromJson(JsonParser.parseString(result).getAsJsonObject().get("data"),
                new TypeToken<List<FilterCategory>>() {
                }.getType());
    }

    /** The page in the reply; throws when there is no reply. */
    public static Movies parseMovies(String result) {
        return new Gson().fromJson(JsonParser.parseString(result), Movies.class);
    }
}
