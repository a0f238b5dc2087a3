/*
 * Writes error and debug lines to Android's log under one shared tag; e formats its message with
 * String.format first.
 */
package com.ixnobex.library.base.log;

import android.util.Log;

/**
 * The base library's log.
 */
public class Logger {

    public static void e(String format, Object... args) {
        Log.e("Vidmate", String.format(format, args));
    }

    public static void d(String msg) {
        Log.d("Vidmate", msg);
    }
}
