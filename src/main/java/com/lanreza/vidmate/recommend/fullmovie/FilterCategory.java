package com.lanreza.vidmate.recommend.fullmovie;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One filter of a list, such as the genre: its request name, its label, its options and the one
 * chosen.
 */
public class FilterCategory {

    @SerializedName("key")
    private String key;
    @SerializedName("label")
    private String label;
    @SerializedName("options")
    private List<String> options;
    private int selectedPosition;

    /** The name the chosen option is sent under. */
    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public List<String> getOptions() {
        return options;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
