/*
 * Static wrappers over android.util.Log that pass the tag and message through unchanged, at debug
 * or info level.
 */
package com.ixnobex.library.player.util;

import android.util.Log;

/**
 * The surfaces' log.
 */
public class Logger {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
