package com.lanreza.vidmate.model.cofig;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A set of partner apps the moment guide offers, picked among the others by its weight.
 */
public class MomentDigest {
    @SerializedName("weight")
    private double weight;
    @SerializedName("source")
    private List<String> source;

    public double getWeight() {
        return weight;
    }

    public List<String> getSource() {
        return source;
    }
}
