package com.lanreza.vidmate.manager;

import com.lanreza.vidmate.common.AppConfig;

/**
 * Makes the app's server paths whole against the "server" setting.
 */
public class UrlManager {

    /**
     * A path ("/music/lyrics") gets the server in front; a whole URL stays as it is.
     */
    public static String resolveUrl(String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return AppConfig.getString("server") + url;
    }
}
