/*
 * Queries the media store's external video table for rows whose MIME type starts with "video/".
 * Each row becomes a local VideoInfo with its name, path, date added, length and size, in the
 * provider's order.
 */
package com.lanreza.vidmate.media.local.common.data.store;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.lanreza.vidmate.media.local.common.model.MediaType;
import com.lanreza.vidmate.media.local.common.model.VideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The video files that the device's media store holds.
 */
public class VideoDataStore {

    private final Context context;

    public VideoDataStore(Context context) {
        this.context = context;
    }

    public List<VideoInfo> getVideos() {
        List<VideoInfo> list = new ArrayList<>();
        // Read by index 0 to 5 below, so reordering these columns means reordering the reads.
        String[] columns = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns,
                MediaStore.Video.Media.MIME_TYPE + " LIKE ?", new String[]{"video/%"}, null)) {
            // A null cursor leaves the list empty; the cursor closes on every path.
            while (cursor != null && cursor.moveToNext()) {
                VideoInfo info = new VideoInfo();
                info.setId(cursor.getLong(0));
                info.setDisplayName(cursor.getString(1));
                info.setData(cursor.getString(2));
                // DATE_ADDED is in seconds and is scaled to the ms that MediaInfo holds; DURATION
                // is already in ms and SIZE in bytes.
                info.setDateAdded(cursor.getLong(3) * 1000);
                info.setDuration(cursor.getLong(4));
                info.setSize(cursor.getLong(5));
                info.setMediaType(MediaType.Local);
                list.add(info);
            }
        }
        return list;
    }
}
