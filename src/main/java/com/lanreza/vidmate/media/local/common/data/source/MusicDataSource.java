/*
 * Queries the media store's external audio table for rows flagged as music and turns each into a
 * local MusicInfo, in the order the provider returns them.
 */
package com.lanreza.vidmate.media.local.common.data.source;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.lanreza.vidmate.media.local.common.model.MediaType;
import com.lanreza.vidmate.media.local.common.model.MusicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The music files that the device's media store holds.
 */
public class MusicDataSource {

    private final Context context;

    public MusicDataSource(Context context) {
        this.context = context;
    }

    public List<MusicInfo> getMusicList() {
        List<MusicInfo> list = new ArrayList<>();
        // The cursor reads these columns by index, 0 to 4, so their order here must match the
        // reads below.
        String[] columns = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DATE_ADDED};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, null)) {
            // A null cursor gives an empty list; try-with-resources closes the cursor on every
            // path.
            while (cursor != null && cursor.moveToNext()) {
                MusicInfo info = new MusicInfo();
                info.setId(cursor.getLong(0));
                info.setDisplayName(cursor.getString(1));
                info.setArtist(cursor.getString(2));
                info.setData(cursor.getString(3));
                // The media store keeps DATE_ADDED in seconds and MediaInfo keeps ms, so 1,000 s
                // becomes 1,000,000 ms.
                info.setDateAdded(cursor.getLong(4) * 1000);
                info.setMediaType(MediaType.Local);
                list.add(info);
            }
        }
        return list;
    }
}
