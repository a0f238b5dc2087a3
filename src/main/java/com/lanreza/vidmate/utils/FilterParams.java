package com.lanreza.vidmate.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Names and values in the order they were added, such as the filters chosen or a subtitle's
 * fields.
 */
public class FilterParams extends ArrayList<FilterEntry> {

    public void addParam(String key, String value) {
        add(new FilterEntry(key, value));
    }

    /** Adds each field of the object. */
    public void readJson(JSONObject json) throws JSONException {
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            addParam(key, json.getString(key));
        }
    }
}
