/*
 * Base list adapter for local music rows. loadData reads the music list from the data source held
 * by MediaDataCenter. getView inflates or recycles a row, caches its views in a ViewHolder stored
 * as the view's tag, and leaves filling the row to subclasses through bindViewHolder, while
 * resetViewHolder returns a holder to blank defaults. A nested Parcelable wrapper carries a
 * MusicInfo list through a Parcel.
 */
package com.lanreza.vidmate.media.local.localmusic;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.media.local.common.data.source.MediaDataCenter;
import com.lanreza.vidmate.media.local.common.data.source.MusicDataSource;
import com.lanreza.vidmate.media.local.common.model.MusicInfo;
import com.lanreza.vidmate.media.local.common.sorter.MediaDataSorter;
import com.lanreza.vidmate.media.local.common.ui.adapter.BaseMediaAdapter;
import com.lanreza.vidmate.media.local.common.ui.adapter.MediaAdapterListener;
import com.lanreza.vidmate.widgets.IndexListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class LocalMusicBaseAdapter extends BaseMediaAdapter<MusicInfo> {

    protected String songTips;

    public LocalMusicBaseAdapter(Context context,
                                 IndexListView listView,
                                 MediaDataSorter sorter,
                                 MediaAdapterListener.ItemListener listener) {
        super(context, listView, null, sorter, listener);

        // Resolved once through the base class's context field, which must already be set by the
        // super constructor.
        songTips = this.context.getString(R.string.media_local_music_tab_song_tips);
    }

    @Override
    protected List<MusicInfo> loadData() {
        // The cast requires the data center's current source to be a MusicDataSource; any other
        // source throws ClassCastException.
        return ((MusicDataSource)MediaDataCenter.getInstance().getDataSource()).getMusicList();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // Views are looked up only when a row is inflated; a recycled convertView reuses the
        // holder from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.media_local_music_base_list_item, parent, false);
            holder.albumImage = (ImageView) view.findViewById(R.id.iv_album_img);
            holder.newTipsImage = (ImageView) view.findViewById(R.id.iv_new_tips);
            holder.titleView = (TextView) view.findViewById(R.id.tv_music_name);
            // Set as selected so marquee scrolling, if the layout's TextViews use it, can run.
            holder.titleView.setSelected(true);
            holder.singerView = (TextView) view.findViewById(R.id.tv_singer_name);
            holder.singerView.setSelected(true);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // dataList entries are strings here; each is passed to the subclass as the row's title.
        String data = dataList.get(position);
        bindViewHolder(holder, data);

        return view;
    }

    protected abstract void bindViewHolder(ViewHolder holder, String title);

    /**
     * Does nothing if either argument is null; otherwise sets trackId to 0, shows the default
     * album image and empties both texts.
     */
    protected void resetViewHolder(ViewHolder holder, String title) {
        if (title != null && holder != null) {
            holder.trackId = 0;
            holder.albumImage.setImageResource(R.drawable.image_default_musicplayer);
            holder.titleView.setText("");
            holder.singerView.setText("");
        }
    }

    /**
     * Fields are public so subclasses can fill them in bindViewHolder; the protected constructor
     * limits creation to this package and subclasses.
     */
    public static class ViewHolder {
        public long trackId;
        public ImageView albumImage;
        public ImageView newTipsImage;
        public TextView titleView;
        public TextView singerView;

        protected ViewHolder() {
        }
    }

    /**
     * Wraps a MusicInfo list so it can travel through a Parcel; only the list is written, and it
     * is read back in the same form.
     */
    static class LocalMusicDetailListInfo implements Parcelable, Serializable {
        private List<MusicInfo> musicList;

        /**
         * Leaves musicList null until setMusicList is called.
         */
        public LocalMusicDetailListInfo() {

        }

        public List<MusicInfo> getMusicList() {
            return musicList;
        }

        public void setMusicList(List<MusicInfo> musicList) {
            this.musicList = musicList;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

            // writeList writes each element by its runtime type, so every MusicInfo must be a type
            // that Parcel can write, or the call throws.
            dest.writeList(musicList);
        }

        public static final Parcelable.Creator<LocalMusicDetailListInfo> CREATOR =
                new Parcelable.Creator<LocalMusicDetailListInfo>() {

                    @Override
                    public LocalMusicDetailListInfo createFromParcel(Parcel source) {

                        return new LocalMusicDetailListInfo(source);
                    }

                    @Override
                    public LocalMusicDetailListInfo[] newArray(int size) {
                        return new LocalMusicDetailListInfo[size];
                    }
                };

        protected LocalMusicDetailListInfo(Parcel in) {
            // A fresh list is created before reading, so a wrapper rebuilt from a Parcel never
            // holds a null list.
            musicList = new ArrayList<MusicInfo>();
            in.readList(musicList, MusicInfo.class.getClassLoader());
        }
    }
}
