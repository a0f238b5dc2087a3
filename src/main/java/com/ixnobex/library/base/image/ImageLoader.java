/*
 * Loads images through one shared instance: loadImage fetches the bytes on a pool of three
 * background threads, decodes them with BitmapFactory and posts the result to its listener on the
 * main thread. load wraps loadImage. It puts the bitmap into an ImageView, scaled when both sizes
 * are set, or a fallback drawable on failure, then passes the result on to the caller's listener.
 */
package com.ixnobex.library.base.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's image loader: fetches an image on a background thread, decodes it and hands the bitmap
 * to the listener on the main thread.
 */
public class ImageLoader {

    private static final ImageLoader instance = new ImageLoader();

    /**
     * At most three images download at once; further requests wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ImageLoader getInstance() {
        return instance;
    }

    public ImageLoader getLoader() {
        return this;
    }

    /**
     * options is not read here; sizing and fallbacks happen in load.
     */
    public void loadImage(final String url, ImageOptions options, final ImageLoadListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Exception error = null;
                try {
                    byte[] bytes = fetch(url);
                    // Bytes that aren't an image decode to null, which is reported as a completed
                    // load with a null bitmap, not as a failure.
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                } catch (Exception e) {
                    error = e;
                }
                final Bitmap result = bitmap;
                final Exception failure = error;
                // For each request exactly one of the two listener methods runs, on the main
                // thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            listener.onLoadingFailed(url, failure);
                        } else {
                            listener.onLoadingComplete(url, result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Loads the image into the view, then tells the listener, if any.
     */
    public void load(String url, final ImageView view, final ImageLoadListener listener, final ImageOptions options) {
        loadImage(url, options, new ImageLoadListener() {
            @Override
            public void onLoadingComplete(String imageUri, Bitmap bitmap) {
                // Example: width 200 and height 100 resize any loaded bitmap to 200x100 whatever
                // its aspect; a 0 in either keeps the decoded size.
                if (options != null && options.width > 0 && options.height > 0 && bitmap != null) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, options.width, options.height, true);
                }
                view.setImageBitmap(bitmap);
                if (listener != null) {
                    listener.onLoadingComplete(imageUri, bitmap);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, Exception e) {
                // A defaultImage of 0 leaves the view showing whatever it showed before.
                if (options != null && options.defaultImage != 0) {
                    view.setImageResource(options.defaultImage);
                }
                if (listener != null) {
                    listener.onLoadingFailed(imageUri, e);
                }
            }
        });
    }

    private static byte[] fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        // HttpURLConnection throws here for an HTTP error status, so the load ends in
        // onLoadingFailed.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                all.write(buffer, 0, n);
            }
            return all.toByteArray();
        } finally {
            // disconnect runs after the stream is closed, on success and on failure.
            connection.disconnect();
        }
    }
}
