/*
 * Logs the library's start only on the first call. The synchronized static flag makes every later
 * call do nothing, from any thread.
 */
package com.ixnobex.library.player.h;

import android.content.Context;

import com.ixnobex.library.player.util.Logger;

/**
 * Starts the player library once per process.
 */
public class PlayerInit {

    private static boolean done;

    public static synchronized void init(Context context) {
        if (!done) {
            done = true;
            Logger.info("PlayerInit", "player library on " + context.getPackageName());
        }
    }
}
