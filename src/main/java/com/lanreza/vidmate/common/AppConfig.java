/*
 * Reads and writes app settings in the private preferences file "app_config". String reads fall
 * back to a Properties file loaded once from a raw resource, while ints default to 0 and booleans
 * to the caller's value.
 */
package com.lanreza.vidmate.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanreza.vidmat.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The app's settings, kept in one SharedPreferences file; a string that was never saved has its
 * default from res/raw/app_config.properties.
 */
public class AppConfig {

    /** Whether debug details show on screen. */
    public static boolean DEBUG = false;

    private static Properties defaults;

    private static SharedPreferences prefs() {
        // Needs VidmateApplication.onCreate to have run first, since the context comes from its
        // instance.
        return VidmateApplication.getAppContext().getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // A key absent from both the preferences and the properties file reads as null.
        return prefs().getString(key, defaults().getProperty(key));
    }

    /**
     * Synchronized so two first callers cannot load the file twice; later calls return the cached
     * object.
     */
    private static synchronized Properties defaults() {
        if (defaults == null) {
            defaults = new Properties();
            try (InputStream in = VidmateApplication.getAppContext().getResources().openRawResource(R.raw.app_config)) {
                defaults.load(in);
            } catch (IOException e) {
                // An unreadable resource becomes an unchecked exception thrown out of getString.
                throw new IllegalStateException(e);
            }
        }
        return defaults;
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
