/*
 * Reads and writes key-value state in one private SharedPreferences file named "prefs", fetched
 * from the application context on every call. Writes use apply, which updates the in-memory copy
 * at once and writes to disk in the background. addValue and containsValue treat a key as a string
 * set, and the other methods treat it as a single value. Each key must stay with one type, because
 * reading it as another type throws.
 */
package com.lanreza.vidmate.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanreza.vidmate.common.VidmateApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's own state (switches, times, ids), kept apart from the settings in AppConfig.
 */
public class PrefsUtils {

    private static SharedPreferences prefs() {
        // Needs the application context to exist before any call.
        return VidmateApplication.getAppContext().getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static long getLong(String key) {
        // A missing key gives 0.
        return prefs().getLong(key, 0);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static String getString(String key) {
        // A missing key gives null.
        return prefs().getString(key, null);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /** Whether the set of values under key holds this one. */
    public static boolean containsValue(String key, String value) {
        // A missing key reads as an empty set, so the answer is false.
        return prefs().getStringSet(key, new HashSet<String>()).contains(value);
    }

    public static void addValue(String key, String value) {
        // The values are copied into a new set because the set returned by getStringSet must not
        // be changed in place. Changing it directly could leave the change unsaved. Adding a value
        // that is already present writes the same set again.
        Set<String> values = new HashSet<>(prefs().getStringSet(key, new HashSet<String>()));
        values.add(value);
        prefs().edit().putStringSet(key, values).apply();
    }
}
