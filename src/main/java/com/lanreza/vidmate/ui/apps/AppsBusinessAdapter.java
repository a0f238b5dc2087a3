/*
 * Shows a flat list of AppsBusinessData in a RecyclerView. Each item's Type ordinal is its view
 * type, so title rows and app cells inflate different layouts. setData replaces the list, and
 * appendData adds to its end with a range notification. Only app cells take itemWidth, and they
 * take it when their holders are made. App cells load the icon through the shared image loader,
 * send download taps to AppInstallHelper with the stored refer, and pass taps on the whole cell to
 * the click listener.
 */
package com.lanreza.vidmate.ui.apps;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnobex.library.base.image.ImageLoader;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.manager.AppInstallHelper;
import com.lanreza.vidmate.widgets.ItemCallbacks;

import java.util.ArrayList;
import java.util.List;

/**
 * The promoted apps: full-width titles and app cells of itemWidth, each with its icon, name and a
 * download button. The list has no load-more footer.
 */
public class AppsBusinessAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list starts empty. setData keeps the caller's list itself, so later appendData calls add
     * into that same list.
     */
    private List<AppsBusinessData> data = new ArrayList<>();
    /**
     * This is the pixel width given to app cells when their holders are created. Set it before the
     * list lays out, because holders keep the width they were created with.
     */
    private int itemWidth;
    /**
     * Passed unchanged to AppInstallHelper.download with each download tap.
     */
    private String refer;
    private ItemCallbacks.OnItemClickListener<AppsBusinessData> itemClickListener;

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    /**
     * Paging by a footer row is not offered, so only false is taken.
     */
    public void setLoadMoreEnabled(boolean enabled) {
    }

    public void setOnItemClickListener(ItemCallbacks.OnItemClickListener<AppsBusinessData> listener) {
        this.itemClickListener = listener;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    /**
     * The card's place on its page; the cells don't depend on it.
     */
    public void setWhere(int where) {
    }

    public AppsBusinessData getItem(int position) {
        // A negative position or one past the end gives null instead of throwing.
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public int getDataCount() {
        return data.size();
    }

    public void setData(List<AppsBusinessData> list) {
        data = list;
        notifyDataSetChanged();
    }

    public void appendData(List<AppsBusinessData> list) {
        // The old size is where the new rows begin. With 5 items and 3 appended, rows 5 to 7 are
        // reported as inserted.
        int start = data.size();
        data.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Title is ordinal 0 and Apps is ordinal 1; onCreateViewHolder reads this value back to
        // pick the layout.
        return data.get(position).getType().ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        boolean title = viewType == AppsBusinessData.Type.Title.ordinal();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(title ? R.layout.apps_business_title : R.layout.apps_business_item, parent, false);
        if (!title) {
            // Only app cells are narrowed to itemWidth; title rows keep the layout's own width.
            view.getLayoutParams().width = itemWidth;
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final AppsBusinessData item = data.get(position);
        final View view = holder.itemView;
        if (item.getType() == AppsBusinessData.Type.Title) {
            ((TextView) view).setText(item.getTitle());
            // A title row is a bare TextView, so it has no buttons to wire.
            return;
        }
        final ImageView icon = (ImageView) view.findViewById(R.id.app_icon);
        ImageLoader.getInstance().getLoader().load(item.getIcon(), icon, null, null);
        ((TextView) view.findViewById(R.id.app_name)).setText(item.getName());
        view.findViewById(R.id.btn_item_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The install request is built from the item captured when this row was bound; a
                // reused holder gets new listeners on its next bind.
                AppInstallHelper.GpAppInfo info = new AppInstallHelper.GpAppInfo();
                info.id = item.getAppId();
                info.pkg = item.getPackageName();
                info.url = item.getDownloadUrl();
                AppInstallHelper.download(v.getContext(), info, refer);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The holder's current adapter position is used rather than the position at
                    // bind time, which may have shifted after inserts.
                    itemClickListener.onItemClick(view, icon, item, holder.getAdapterPosition());
                }
            }
        });
    }
}
