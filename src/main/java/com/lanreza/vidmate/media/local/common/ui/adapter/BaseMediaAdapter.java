package com.lanreza.vidmate.media.local.common.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.lanreza.vidmate.media.local.common.model.MediaInfo;
import com.lanreza.vidmate.media.local.common.sorter.MediaDataSorter;
import com.lanreza.vidmate.widgets.IndexListView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The rows' keys (the files' paths) in order, as itemKeys, also named dataList. They stand in a
 * class of their own so that adapters that extend BaseMediaAdapter raw keep them typed.
 */
abstract class MediaKeysAdapter extends BaseAdapter {
    protected List<String> itemKeys = new ArrayList<>();
    protected List<String> dataList = itemKeys;
}

/**
 * A list of media files: loads them, sorts them by their sort key without regard to case, and
 * keeps each row's key. Subclasses bind a row from its key through getMediaInfo.
 */
public abstract class BaseMediaAdapter<T> extends MediaKeysAdapter implements Comparator<T> {

    protected final Context context;
    protected final LayoutInflater inflater;
    protected final IndexListView listView;
    protected final MediaDataSorter sorter;
    private final Map<String, T> items = new HashMap<>();

    public BaseMediaAdapter(Context context, IndexListView listView, List<T> data, MediaDataSorter sorter,
                            final MediaAdapterListener.Listener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listView = listView;
        this.sorter = sorter;
        if (data != null) {
            setData(data);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemClick(position, (MediaInfo) getItem(position));
                }
            }
        });
        listView.setAdapter(this);
    }

    /** The files to list; the videos by default. */
    protected List<T> loadData() {
        return getVideoList();
    }

    protected List<T> getVideoList() {
        return new ArrayList<>();
    }

    /** Loads the files again and shows them. */
    public void refresh() {
        setData(loadData());
    }

    private void setData(List<T> data) {
        List<T> sorted = new ArrayList<>(data);
        sorter.sort(sorted, this);
        items.clear();
        itemKeys.clear();
        for (T item : sorted) {
            String key = ((MediaInfo) item).getData();
            items.put(key, item);
            itemKeys.add(key);
        }
        notifyDataSetChanged();
    }

    /** The file with this key. */
    protected T getMediaInfo(String key) {
        return items.get(key);
    }

    /** Whether the file came in the last seven days. */
    protected boolean isNew(MediaInfo mediaInfo) {
        return System.currentTimeMillis() - mediaInfo.getDateAdded() < 7 * 24 * 3600 * 1000L;
    }

    protected String getSortKey(MediaInfo mediaInfo) {
        return mediaInfo.getDisplayName();
    }

    public int compareMedia(MediaInfo lhs, MediaInfo rhs) {
        return getSortKey(lhs).toUpperCase(Locale.ROOT).compareTo(getSortKey(rhs).toUpperCase(Locale.ROOT));
    }

    @Override
    public int compare(T lhs, T rhs) {
        return compareMedia((MediaInfo) lhs, (MediaInfo) rhs);
    }

    @Override
    public int getCount() {
        return itemKeys.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(itemKeys.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
