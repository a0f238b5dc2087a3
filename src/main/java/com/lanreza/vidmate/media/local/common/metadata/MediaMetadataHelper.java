package com.lanreza.vidmate.media.local.common.metadata;

import android.content.Context;
import android.media.MediaMetadataRetriever;

/**
 * Reads a media file's metadata.
 */
public class MediaMetadataHelper {

    /**
     * The value of this MediaMetadataRetriever key for the file, or null; throws when the file
     * can't be read.
     */
    public static String extractMetadata(Context context, String path, int key) throws Exception {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.extractMetadata(key);
        } finally {
            retriever.release();
        }
    }
}
