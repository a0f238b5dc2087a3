/*
 * Reads a stream fully into UTF-8 text, or writes or appends it to a file, and fetches a URL's
 * body on a new thread, handing the text to a callback on the main thread. readText and
 * writeStream share one copy loop, and both close the input they were given even when copying
 * fails. download builds on readText.
 */
package com.calvilio.adsdk.util;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The lobby SDK's files: reading and writing them, and fetching a text in the background.
 */
public class AdFileUtils {

    /**
     * T is the type of the content; download only uses it with String.
     */
    public interface DownloadCallback<T> {
        /** Told on the main thread with the text fetched, its URL, its ETag and its length. */
        void onDownloaded(T content, String url, String etag, int totalLength);
    }

    public static String readText(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            copy(in, all);
            return all.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * append true adds to the end of an existing file and false replaces its contents;
     * try-with-resources closes the output file.
     */
    public static void writeStream(InputStream in, File file, boolean append) throws IOException {
        try (OutputStream out = new FileOutputStream(file, append)) {
            copy(in, out);
        } finally {
            in.close();
        }
    }

    /**
     * Copies until read reports the end of the stream with -1; neither stream is closed or flushed
     * here.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }

    /** Fetches the URL's text; a failure is only logged, and the callback is not told. */
    public static void download(final String url, final DownloadCallback<String> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    // Any status other than 200 ends the thread quietly, so the callback never
                    // runs.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return;
                    }
                    final String etag = connection.getHeaderField("ETag");
                    // getContentLength gives -1 when the server sends no length, and that -1 is
                    // passed to the callback as it is.
                    final int length = connection.getContentLength();
                    final String text = readText(connection.getInputStream());
                    // The text is posted to the main thread so that the callback can work with
                    // views.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDownloaded(text, url, etag, length);
                        }
                    });
                } catch (Exception e) {
                    android.util.Log.i("AdFileUtils", "can't fetch " + url + ": " + e);
                }
            }
        }).start();
    }
}
