package com.lanreza.vidmate.network;

import java.util.HashMap;

import okhttp3.Response;

/**
 * Where a URL ends up after its redirects.
 */
public class RedirectResolver {

    /**
     * The last URL of the redirect chain, or null when the request fails.
     */
    public static String resolve(String url) {
        Response response = HttpClientHolder.getInstance().get(url, new HashMap<String, String>());
        if (response == null) {
            return null;
        }
        response.close();
        return response.request().url().toString();
    }
}
