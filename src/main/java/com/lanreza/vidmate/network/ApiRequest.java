package com.lanreza.vidmate.network;

import android.os.Handler;
import android.os.Looper;

import com.lanreza.vidmate.common.AppConfig;
import com.lanreza.vidmate.manager.UrlManager;
import com.lanreza.vidmate.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One request to the app's server: prepare it, fill {@link #params}, then execute it. The params
 * are posted form-encoded on a background thread, and the callback gets the reply's body on the
 * main thread, or null on failure.
 */
public class ApiRequest {

    /**
     * Gets the reply's body, or null when the request failed; returns whether the body was
     * usable, and only a usable body is kept in the cache.
     */
    public interface ResultCallback {
        boolean onResult(String body);
    }

    /** The request's parameters, in the order they were put. */
    public static class Params {
        private final Map<String, String> values = new LinkedHashMap<>();

        public Params put(String name, Object value) {
            values.put(name, String.valueOf(value));
            return this;
        }

        String encode() throws UnsupportedEncodingException {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> entry : values.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            return body.toString();
        }
    }

    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /** Usable replies by URL and body, with the time they came. */
    private static final Map<String, Object[]> cache = new HashMap<>();

    public final Params params = new Params();

    private String url;
    private int cacheHours;
    private boolean useCache = true;
    private ResultCallback callback;

    /**
     * urlKey names a url_* setting, which holds the path on the server.
     */
    public void prepare(String urlKey, int cacheHours, ResultCallback callback) {
        prepare(urlKey, cacheHours, true, callback);
    }

    /**
     * A reply stays cached for cacheHours (0 caches nothing); isKey says whether path is a url_*
     * setting's name or the path itself.
     */
    public void prepare(String path, int cacheHours, boolean isKey, ResultCallback callback) {
        this.url = UrlManager.resolveUrl(isKey ? AppConfig.getString(path) : path);
        this.cacheHours = cacheHours;
        this.callback = callback;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public void execute() {
        final String body;
        try {
            body = params.encode();
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        final String key = url + "?" + body;
        final boolean cached = useCache && cacheHours > 0;
        synchronized (cache) {
            Object[] hit = cache.get(key);
            if (cached && hit != null && System.currentTimeMillis() - (Long) hit[0] < cacheHours * 3600000L) {
                deliver((String) hit[1], null);
                return;
            }
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                deliver(post(url, body), cached ? key : null);
            }
        });
    }

    private void deliver(final String result, final String cacheKey) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null && callback.onResult(result) && cacheKey != null) {
                    synchronized (cache) {
                        cache.put(cacheKey, new Object[]{System.currentTimeMillis(), result});
                    }
                }
            }
        });
    }

    private static String post(String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    reply.write(buffer, 0, n);
                }
                return reply.toString("UTF-8");
            }
        } catch (Exception e) {
            LogUtils.Logger.log("ApiRequest " + url + " failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
