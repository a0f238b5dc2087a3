/*
 * Binds each video row from its key, the file's path: length as minutes and seconds, name,
 * formatted size, the "new" badge, a thumbnail loaded in the background, and a share button. Rows
 * sort by display name through getVideoSortKey. The image view's tag holds the path the row was
 * last bound to, and the artwork callback checks it before it draws.
 */
package com.lanreza.vidmate.media.local.localvideo;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.media.local.common.artwork.BaseArtworkLoader;
import com.lanreza.vidmate.media.local.common.artwork.LocalArtworkLoader;
import com.lanreza.vidmate.media.local.common.model.MediaInfo;
import com.lanreza.vidmate.media.local.common.model.VideoInfo;
import com.lanreza.vidmate.media.local.common.sorter.MediaDataSorter;
import com.lanreza.vidmate.media.local.common.ui.adapter.MediaAdapterListener;
import com.lanreza.vidmate.utils.DurationFormatter;
import com.lanreza.vidmate.widgets.IndexListView;

import java.util.Locale;

/**
 * The videos on the device, by name: thumbnail, length, name, size, the "new" badge, and an option
 * button that shares the video.
 */
public class LocalVideoAdapter extends LocalVideoBaseAdapter {

    public LocalVideoAdapter(Context context, IndexListView listView, MediaDataSorter sorter, MediaAdapterListener.Listener listener) {
        super(context, listView, sorter, listener);
    }

    /** The tip over the list, such as "3 videos". */
    public String getTabTip() {
        // Fills videoTips with the number of rows.
        return String.format(videoTips, getCount());
    }

    @Override
    protected String getVideoSortKey(VideoInfo mediaInfo) {
        return mediaInfo.getDisplayName();
    }

    @Override
    protected void bindView(final ItemViewHolder holder, String elem) {
        final VideoInfo info = (VideoInfo) getMediaInfo(elem);
        // Duration is in ms: 125,000 ms gives 125 s and "2:05". Minutes don't roll into hours, so
        // 3,725,000 ms shows "62:05". Locale.US keeps the digits ASCII.
        long seconds = info.getDuration() / 1000;
        holder.duration.setText(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
        holder.name.setText(info.getDisplayName());
        holder.size.setText(DurationFormatter.formatSize(info.getSize()));
        holder.newTips.setVisibility(isNew(info) ? View.VISIBLE : View.GONE);
        // The placeholder goes in first so a reused row doesn't keep the last video's thumbnail
        // while this one loads.
        holder.videoImage.setImageResource(R.drawable.image_default_video);
        holder.videoImage.setTag(elem);
        LocalArtworkLoader.getInstance().load(info, new BaseArtworkLoader.ArtworkCallback() {
            @Override
            public void onArtworkStart(MediaInfo mediaInfo) {
            }

            @Override
            public void onArtworkLoaded(MediaInfo mediaInfo, Bitmap bitmap, boolean isDefault) {
                // Only real artwork for the path still in the tag is drawn. A late result for a
                // row since rebound is dropped, and so is a failure.
                if (!isDefault && info.getData().equals(holder.videoImage.getTag())) {
                    holder.videoImage.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onArtworkFailed(MediaInfo mediaInfo) {
            }
        });
        holder.optionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the video by its media store content URI, built from its id, through a
                // chooser titled with its name.
                Intent share = new Intent(Intent.ACTION_SEND).setType("video/*").putExtra(Intent.EXTRA_STREAM,
                        ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, info.getId()));
                context.startActivity(Intent.createChooser(share, info.getDisplayName()));
            }
        });
    }
}
