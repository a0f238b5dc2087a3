package com.lanreza.vidmate.network;

import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's one HTTP client, for requests outside ApiRequest (tracking URLs, redirects).
 */
public class HttpClientHolder {

    private static final HttpClientHolder instance = new HttpClientHolder();

    private final OkHttpClient client = new OkHttpClient();

    public static HttpClientHolder getInstance() {
        return instance;
    }

    /**
     * GETs url with these headers; null when it fails. The caller closes the response.
     */
    public Response get(String url, Map<String, String> headers) {
        Request.Builder request = new Request.Builder().url(url);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            request.header(header.getKey(), header.getValue());
        }
        try {
            return client.newCall(request.build()).execute();
        } catch (Exception e) {
            return null;
        }
    }
}
