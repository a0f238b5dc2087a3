/*
 * Reads a local file's artwork with MediaMetadataRetriever: the embedded picture if there is one,
 * else a frame from the file for a video, else null. The base loader reports null as the default.
 */
package com.lanreza.vidmate.media.local.common.artwork;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.lanreza.vidmate.media.local.common.model.MediaInfo;
import com.lanreza.vidmate.media.local.common.model.VideoInfo;

/**
 * The picture embedded in a local media file, or a video's first frame.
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
            // A path that can't be opened throws here, and the base loader turns that into
            // onArtworkFailed; the finally block still releases the retriever.
            retriever.setDataSource(mediaInfo.getData());
            byte[] picture = retriever.getEmbeddedPicture();
            if (picture != null) {
                return BitmapFactory.decodeByteArray(picture, 0, picture.length);
            }
            return mediaInfo instanceof VideoInfo ? retriever.getFrameAtTime() : null;
        } finally {
            retriever.release();
        }
    }
}
