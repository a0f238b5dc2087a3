package com.lanreza.vidmate.recommend.fullmovie;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a list, with how many the whole list holds.
 */
public class Movies {

    @SerializedName("total")
    private int total;
    @SerializedName("data")
    private List<Movie> listMovie;

    public int getTotal() {
        return total;
    }

    public List<Movie> getListMovie() {
        return listMovie;
    }
}
