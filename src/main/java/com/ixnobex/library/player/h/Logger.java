package com.ixnobex.library.player.h;

import android.util.Log;

/**
 * The player library's log: a() for the steps, b() for what is worth noticing.
 */
public class Logger {

    public static void a(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void b(String tag, String msg) {
        Log.i(tag, msg);
    }
}
