package com.lanreza.vidmate.utils;

/**
 * Reads counts from stored text.
 */
public class CountFormatter {

    public static int parseInt(String text, int defaultValue) {
        try {
            return text == null ? defaultValue : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
