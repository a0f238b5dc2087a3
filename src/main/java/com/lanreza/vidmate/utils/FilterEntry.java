package com.lanreza.vidmate.utils;

/**
 * One name and value of a filter or a request.
 */
public class FilterEntry {

    public final String key;
    public final String value;

    public FilterEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
