/*
 * Supplies the rows and ordering for a list of local videos. getVideoList pulls the videos from
 * the shared data store. getView builds each row by recycling a view holder and passes the row's
 * key to the subclass's bindView. Ordering goes through compare and compareMedia, which both
 * reduce to compareVideos, a case-insensitive comparison of the key each subclass returns from
 * getVideoSortKey. A nested Parcelable wrapper holds a list of videos so it can be written to and
 * read back from a Parcel.
 */
package com.lanreza.vidmate.media.local.localvideo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.media.local.common.data.store.DataManager;
import com.lanreza.vidmate.media.local.common.data.store.VideoDataStore;
import com.lanreza.vidmate.media.local.common.model.MediaInfo;
import com.lanreza.vidmate.media.local.common.model.VideoInfo;
import com.lanreza.vidmate.media.local.common.sorter.MediaDataSorter;
import com.lanreza.vidmate.media.local.common.ui.adapter.BaseMediaAdapter;
import com.lanreza.vidmate.media.local.common.ui.adapter.MediaAdapterListener;
import com.lanreza.vidmate.widgets.IndexListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class LocalVideoBaseAdapter extends BaseMediaAdapter {


    /**
     * Loaded from string resources when the instance is built, using the inherited context.
     */
    protected String videoTips = context.getString(R.string.media_local_video_tab_video_tips);


    /**
     * Casts both items to VideoInfo, so any item in the sorted data that is not a VideoInfo throws
     * ClassCastException instead of comparing.
     */
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareVideos((VideoInfo) lhs, (VideoInfo) rhs);
    }


    /**
     * Caches a row's child views on the row itself through setTag, so a recycled row skips the
     * findViewById lookups.
     */
    public static class ItemViewHolder {
        protected ItemViewHolder() {
        }
        public ImageView videoImage;
        public ImageView newTips;
        public TextView duration;
        public TextView name;
        public TextView size;
        public ImageView optionButton;
    }

    public LocalVideoBaseAdapter(Context context, IndexListView listView, MediaDataSorter sorter,
                                 MediaAdapterListener.Listener listener) {
        super(context, listView, null, sorter, listener);
    }

    /**
     * Requires the DataManager's current store to be a VideoDataStore; with any other store the
     * cast throws ClassCastException.
     */
    @Override
    protected List<VideoInfo> getVideoList() {
        VideoDataStore store = ((VideoDataStore)DataManager.getInstance().getDataStore());
        return store.getVideos();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        // Only a fresh row is inflated and searched for its children; a recycled convertView
        // already carries its holder as its tag.
        if (convertView == null) {

            holder = new ItemViewHolder();
            // Inflating with attachToRoot false lets the ListView attach the row itself while the
            // row still takes the parent's layout params.
            convertView = inflater.inflate(R.layout.media_local_video_base_list_item, parent, false);

            holder.videoImage = (ImageView) convertView.findViewById(R.id.iv_video_img);
            holder.newTips = (ImageView) convertView.findViewById(R.id.iv_new_tips);
            holder.duration = (TextView) convertView.findViewById(R.id.tv_video_duration);
            holder.name = (TextView) convertView.findViewById(R.id.tv_video_name);
            // Selected state lets the name and size TextViews scroll as a marquee when the layout
            // sets that ellipsize mode.
            holder.name.setSelected(true);
            holder.size = (TextView) convertView.findViewById(R.id.tv_video_size);
            holder.size.setSelected(true);
            holder.optionButton = (ImageView) convertView.findViewById(R.id.iv_option);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        // bindView receives only this key from the superclass's itemKeys, not a VideoInfo, so the
        // subclass resolves the key to what it shows.
        String elem = itemKeys.get(position);
        bindView(holder, elem);

        return convertView;
    }

    /**
     * Narrows the generic sort-key lookup to videos; the cast means only VideoInfo items are
     * expected here.
     */
    @Override
    protected String getSortKey(MediaInfo mediaInfo) {
        return getVideoSortKey((VideoInfo)mediaInfo);
    }

    protected abstract String getVideoSortKey(VideoInfo mediaInfo);

    /**
     * Called on every getView for new and recycled rows alike, so it has to set every view in the
     * holder that it uses.
     */
    protected abstract void bindView(ItemViewHolder holder, String elem);

    @Override
    public int compareMedia(MediaInfo lhs, MediaInfo rhs) {
        return compareVideos((VideoInfo) lhs, (VideoInfo) rhs);
    }

    /**
     * Compares by sort key, ignoring case. A null video, then a null key, sorts first; any
     * exception gives -1.
     */
    public int compareVideos(VideoInfo lhs, VideoInfo rhs) {
        if (lhs == null || rhs == null) {
            return lhs == rhs ? 0 : lhs == null ? -1 : 1;
        }
        try {
            String left = getVideoSortKey(lhs);
            String right = getVideoSortKey(rhs);
            if (left == null || right == null) {
                return left == right ? 0 : left == null ? -1 : 1;
            }
            // Uppercasing both keys makes the order ignore case: "apple" and "Banana" become
            // "APPLE" and "BANANA", which gives a negative result, so apple sorts first.
            return left.toUpperCase().compareTo(right.toUpperCase());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when getting or comparing the keys threw.
        return -1;
    }

    /**
     * Wraps a video list so it can travel in a Parcel; the class also declares Serializable.
     */
    static class LocalVideoDetailListInfo implements Parcelable, Serializable {

        private List<VideoInfo> videos;

        public List<VideoInfo> getVideos() {
            return videos;
        }

        public void setVideos(List<VideoInfo> videos) {
            this.videos = videos;
        }

        public LocalVideoDetailListInfo() {
        }

        /**
         * Always starts from a new empty ArrayList, then uses VideoInfo's class loader to rebuild
         * each element that writeToParcel stored with writeList.
         */
        protected LocalVideoDetailListInfo(Parcel in) {
            this.videos = new ArrayList<>();
            in.readList(this.videos, VideoInfo.class.getClassLoader());
        }


        public static final Creator<LocalVideoDetailListInfo> CREATOR = new Creator<LocalVideoDetailListInfo>() {
            @Override
            public LocalVideoDetailListInfo createFromParcel(Parcel source) {
                return new LocalVideoDetailListInfo(source);
            }

            @Override
            public LocalVideoDetailListInfo[] newArray(int size) {
                return new LocalVideoDetailListInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeList(this.videos);
        }
    }


}
