/*
 * A movie as Gson reads it from the server's list reply; it has no setters, and the adapters
 * resolve its poster through UrlManager before loading it.
 */
package com.lanreza.vidmate.recommend.fullmovie;

import com.google.gson.annotations.SerializedName;

/**
 * A movie or show of a list.
 */
public class Movie {

    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("poster")
    private String poster;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPoster() {
        return poster;
    }
}
