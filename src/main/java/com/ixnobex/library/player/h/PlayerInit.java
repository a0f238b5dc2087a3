package com.ixnobex.library.player.h;

import android.content.Context;

/**
 * Starts the player library once per process.
 */
public class PlayerInit {

    private static boolean done;

    public static synchronized void a(Context context) {
        if (!done) {
            done = true;
            Logger.b("PlayerInit", "player library on " + context.getPackageName());
        }
    }
}
