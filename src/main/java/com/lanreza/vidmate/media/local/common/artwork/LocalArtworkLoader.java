package com.lanreza.vidmate.media.local.common.artwork;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.lanreza.vidmate.media.local.common.model.MediaInfo;

/**
 * The picture embedded in a local media file.
 */
public class LocalArtworkLoader extends BaseArtworkLoader {

    private static final LocalArtworkLoader instance = new LocalArtworkLoader();

    public static LocalArtworkLoader getInstance() {
        return instance;
    }

    @Override
    protected Bitmap loadArtwork(MediaInfo mediaInfo) throws Exception {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mediaInfo.getData());
            byte[] picture = retriever.getEmbeddedPicture();
            return picture == null ? null : BitmapFactory.decodeByteArray(picture, 0, picture.length);
        } finally {
            retriever.release();
        }
    }
}
