package com.lanreza.vidmate.hotfix.core;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the hot-patch loader, which is not part of this app: a check finds no patch.
 */
public class HotfixManager {

    private static final HotfixManager instance = new HotfixManager();

    public static HotfixManager getInstance() {
        return instance;
    }

    public void check(Context context) {
        Log.d("HotfixManager", "no patch loader: nothing to check");
    }
}
