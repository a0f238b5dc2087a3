package com.lanreza.vidmate.utils;

import java.util.Locale;

/**
 * Reads numbers from stored text and writes sizes and speeds for people.
 */
public class DurationFormatter {

    public static long parseLong(String text, long defaultValue) {
        try {
            return text == null ? defaultValue : Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** 1536 gives "1.5KB"; below 1KB it is bytes. */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f%s", value, units[unit]);
    }

    /** Bytes a second, as a size a second. */
    public static String formatSpeed(double bytesPerSecond) {
        return formatSize((long) bytesPerSecond) + "/s";
    }

    /** Seconds as m:ss, or h:mm:ss from an hour. */
    public static String formatDuration(long seconds) {
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /** A format or type name without what a file name can't hold. */
    public static String normalize(String text) {
        return text.replaceAll("[^A-Za-z0-9_-]", "");
    }
}
