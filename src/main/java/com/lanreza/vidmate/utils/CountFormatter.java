/*
 * Turns stored text into an int with a fallback value, and large counts into short labels ending
 * in K, M or B.
 */
package com.lanreza.vidmate.utils;

import java.util.Locale;

/**
 * Reads counts from stored text.
 */
public class CountFormatter {

    public static int parseInt(String text, int defaultValue) {
        try {
            // Surrounding spaces are trimmed. Null, empty or non-numeric text, and values outside
            // the int range, give defaultValue.
            return text == null ? defaultValue : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** A count for people: 999, 1.2K, 3.4M, 1.1B. */
    public static String format(long count) {
        if (count < 1000) {
            return String.valueOf(count);
        }
        String[] units = {"K", "M", "B"};
        double value = count;
        int unit = -1;
        // Divides by 1000 for each unit and stops at B, so 1240 gives 1.2K and 2500000 gives 2.5M.
        // A count of at least 1000 makes the loop run at least once, so unit is never -1 when it
        // indexes the array.
        while (value >= 1000 && unit < units.length - 1) {
            value /= 1000;
            unit++;
        }
        return String.format(Locale.US, "%.1f%s", value, units[unit]);
    }
}
