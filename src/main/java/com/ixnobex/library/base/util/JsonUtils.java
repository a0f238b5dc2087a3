/*
 * Converts between JSON text and Java objects through one static Gson instance shared by every
 * call.
 */
package com.ixnobex.library.base.util;

import com.google.gson.Gson;

/**
 * JSON to and from objects, with Gson.
 */
public class JsonUtils {

    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
