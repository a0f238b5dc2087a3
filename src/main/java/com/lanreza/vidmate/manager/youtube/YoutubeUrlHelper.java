package com.lanreza.vidmate.manager.youtube;

/**
 * Makes a YouTube link one the in-app browser opens well: with a scheme, on the mobile site.
 */
public class YoutubeUrlHelper {

    public static String fixUrl(String url) {
        if (url == null) {
            return null;
        }
        if (!url.contains("://")) {
            url = "https://" + url;
        }
        return url.replaceFirst("://(www\\.)?youtube\\.com", "://m.youtube.com");
    }
}
