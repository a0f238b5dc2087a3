package com.lanreza.vidmate.media.local.common.artwork;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.lanreza.vidmate.media.local.common.model.MediaInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads a media item's artwork in the background and tells the callback on the main thread;
 * an item with no artwork of its own gets the default (a null bitmap, isDefault true).
 */
public abstract class BaseArtworkLoader {

    public interface ArtworkCallback {
        void onArtworkStart(MediaInfo mediaInfo);

        void onArtworkLoaded(MediaInfo mediaInfo, Bitmap bitmap, boolean isDefault);

        void onArtworkFailed(MediaInfo mediaInfo);
    }

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** The item's own artwork, or null when it has none; throws when the item can't be read. */
    protected abstract Bitmap loadArtwork(MediaInfo mediaInfo) throws Exception;

    public void load(final MediaInfo mediaInfo, final ArtworkCallback callback) {
        callback.onArtworkStart(mediaInfo);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap;
                try {
                    bitmap = loadArtwork(mediaInfo);
                } catch (Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onArtworkFailed(mediaInfo);
                        }
                    });
                    return;
                }
                final Bitmap artwork = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onArtworkLoaded(mediaInfo, artwork, artwork == null);
                    }
                });
            }
        });
    }
}
