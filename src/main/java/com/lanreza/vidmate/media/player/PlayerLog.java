/*
 * Thin static wrappers over Android's Log: debug lines go under the caller's tag, and errors
 * always go under the "Player" tag.
 */
package com.lanreza.vidmate.media.player;

import android.util.Log;

/**
 * The player's log.
 */
public class PlayerLog {

    public static class PlayerLogger {
        public static void log(String tag, String msg) {
            Log.d(tag, msg);
        }

        public static void error(String msg, Throwable e) {
            Log.e("Player", msg, e);
        }
    }
}
