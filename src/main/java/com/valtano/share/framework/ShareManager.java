/*
 * Lazily built singleton holding the platforms by their platform key. Its constructor registers
 * Facebook, configured with the app context and the facebook_app_id setting.
 */
package com.valtano.share.framework;

import android.util.SparseArray;

import com.lanreza.vidmate.common.AppConfig;
import com.lanreza.vidmate.common.VidmateApplication;
import com.valtano.share.platform.FacebookPlatform;
import com.valtano.share.platform.Platform;

/**
 * The platforms there are to share to, by key.
 */
public class ShareManager {
    private static ShareManager instance;
    private final SparseArray<Platform> platforms = new SparseArray<>();

    private ShareManager() {
        Platform.Configuration facebook = new Platform.Configuration(VidmateApplication.getAppContext(),
                AppConfig.getString("facebook_app_id"));
        platforms.put(FacebookPlatform.KEY, new FacebookPlatform(facebook));
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    public Platform getPlatform(int platformKey) {
        // Returns null for a key with no platform; only FacebookPlatform.KEY is registered.
        return platforms.get(platformKey);
    }
}
