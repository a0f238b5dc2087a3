package com.lanreza.vidmate.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * How titles are stored in a video item's JSON: their UTF-8 bytes in URL-safe Base64, so that any
 * title survives file names and the server's fields.
 */
public class TitleCodec {

    public static String encode(String title) {
        return Base64.encodeToString(title.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    /**
     * The title, or "" when the text is not an encoded title.
     */
    public static String decode(String text) {
        try {
            byte[] bytes = Base64.decode(text, Base64.URL_SAFE | Base64.NO_WRAP);
            String title = new String(bytes, StandardCharsets.UTF_8);
            return encode(title).equals(text) ? title : "";
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
