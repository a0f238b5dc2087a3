/*
 * Sends debug messages to logcat under the tag "Vidmate".
 */
package com.lanreza.vidmate.utils;

import android.util.Log;

/**
 * The app's debug log.
 */
public class LogUtils {

    public static class Logger {
        public static void log(String msg) {
            Log.d("Vidmate", msg);
        }
    }
}
