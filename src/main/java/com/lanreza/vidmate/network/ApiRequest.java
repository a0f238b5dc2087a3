package com.lanreza.vidmate.network;

import android.os.Handler;
import android.os.Looper;

import com.ixnobex.library.base.task.pool.TaskRunner;
import com.lanreza.vidmate.common.AppConfig;
import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.manager.UrlManager;
import com.lanreza.vidmate.utils.FileUtils;
import com.lanreza.vidmate.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to the app's server: prepare it, fill {@link #params}, then execute it. The params
 * are posted form-encoded on a background thread, and the callback gets the reply's body on the
 * main thread, or null on failure. Usable replies are cached in the app's cache folder.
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
        final File cacheFile = useCache && cacheHours > 0 ? cacheFile(url + "?" + body) : null;
        if (cacheFile != null && System.currentTimeMillis() - cacheFile.lastModified() < cacheHours * 3600000L) {
            try {
                deliver(new String(readAll(new FileInputStream(cacheFile)), "UTF-8"), null);
                return;
            } catch (IOException e) {
                // Not cached yet: fetch it.
            }
        }
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                deliver(post(url, body), cacheFile);
            }
        });
    }

    /** Where the reply to this request is cached: a file in the app's cache folder. */
    private static File cacheFile(String key) {
        File dir = new File(VidmateApplication.getAppContext().getCacheDir(), "api");
        dir.mkdirs();
        return new File(dir, Integer.toHexString(key.hashCode()) + "-" + key.length());
    }

    private void deliver(final String result, final File cacheFile) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null && callback.onResult(result) && cacheFile != null) {
                    try (OutputStream out = new FileOutputStream(cacheFile)) {
                        out.write(result.getBytes("UTF-8"));
                    } catch (IOException e) {
                        LogUtils.Logger.log("ApiRequest cache: " + e);
                    }
                }
            }
        });
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            FileUtils.copy(in, all);
            return all.toByteArray();
        } finally {
            in.close();
        }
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
            return new String(readAll(connection.getInputStream()), "UTF-8");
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
