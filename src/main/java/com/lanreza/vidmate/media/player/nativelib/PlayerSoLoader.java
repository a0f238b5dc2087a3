package com.lanreza.vidmate.media.player.nativelib;

import com.lanreza.vidmate.utils.LogUtils;

/**
 * Loads the native player library that plays VM3U8 downloads. It isn't part of this build, so
 * loading fails and playback of those files waits for it.
 */
public class PlayerSoLoader {

    private static boolean loaded;

    public static boolean isLoaded() {
        return loaded;
    }

    public static synchronized void load() {
        try {
            System.loadLibrary("vmplayer");
            loaded = true;
        } catch (UnsatisfiedLinkError e) {
            LogUtils.Logger.log("PlayerSoLoader: " + e.getMessage());
        }
    }
}
