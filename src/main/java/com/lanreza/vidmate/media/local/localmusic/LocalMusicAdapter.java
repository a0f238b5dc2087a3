/*
 * Binds each song row from its key: title, singer, the "new" badge and the song's artwork, loaded
 * in the background. The holder's trackId records which song a row shows, so an artwork result
 * that arrives after the row was rebound to another song is dropped.
 */
package com.lanreza.vidmate.media.local.localmusic;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.lanreza.vidmate.media.local.common.artwork.BaseArtworkLoader;
import com.lanreza.vidmate.media.local.common.artwork.LocalArtworkLoader;
import com.lanreza.vidmate.media.local.common.model.MediaInfo;
import com.lanreza.vidmate.media.local.common.model.MusicInfo;
import com.lanreza.vidmate.media.local.common.sorter.MediaDataSorter;
import com.lanreza.vidmate.media.local.common.ui.adapter.MediaAdapterListener;
import com.lanreza.vidmate.widgets.IndexListView;

/**
 * The songs on the device: title, singer, their art (or the default) and the "new" badge.
 */
public class LocalMusicAdapter extends LocalMusicBaseAdapter {

    public LocalMusicAdapter(Context context, IndexListView listView, MediaDataSorter sorter,
                             MediaAdapterListener.ItemListener listener) {
        super(context, listView, sorter, listener);
    }

    /** The tip over the list, such as "3 songs". */
    public String getTabTip() {
        // Formats songTips with the number of rows.
        return String.format(songTips, getCount());
    }

    @Override
    protected void bindViewHolder(final ViewHolder holder, String key) {
        resetViewHolder(holder, key);
        final MusicInfo info = getMediaInfo(key);
        // Set before the load starts, so the callback can compare it with the song the load was
        // started for.
        holder.trackId = info.getId();
        holder.titleView.setText(info.getDisplayName());
        holder.singerView.setText(info.getArtist());
        // The badge shows only while isNew holds for this song.
        holder.newTipsImage.setVisibility(isNew(info) ? View.VISIBLE : View.GONE);
        LocalArtworkLoader.getInstance().load(info, new BaseArtworkLoader.ArtworkCallback() {
            @Override
            public void onArtworkStart(MediaInfo mediaInfo) {
            }

            @Override
            public void onArtworkLoaded(MediaInfo mediaInfo, Bitmap bitmap, boolean isDefault) {
                // Default artwork (a null bitmap) and stale results leave the image as it was. A
                // failed load is ignored too.
                if (!isDefault && holder.trackId == info.getId()) {
                    holder.albumImage.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onArtworkFailed(MediaInfo mediaInfo) {
            }
        });
    }
}
