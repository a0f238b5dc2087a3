/*
 * Turns UGCVideo items into cells for a multitype list. onCreateViewHolder wraps the view from
 * createItem in a plain holder. onBindViewHolder casts that view to the home ItemView and calls
 * bind with the item, its position and the stored width, tag and click listener. Subclasses change
 * only the cell, by overriding createItem.
 */
package com.lanreza.vidmate.ui.home.binder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanreza.vidmate.ugc.UGCVideo;
import com.lanreza.vidmate.ui.home.itemview.ItemView;
import com.lanreza.vidmate.ui.home.itemview.UGCCardViewItem;
import com.lanreza.vidmate.widgets.ItemCallbacks;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A UGC video card of the shelf.
 */
public class UGCCardItemBinder extends ItemViewBinder<UGCVideo, RecyclerView.ViewHolder> {

    private final Context context;
    private final int itemWidth;
    private final String tag;
    private final ItemCallbacks.OnItemClickListener<UGCVideo> clickListener;

    public UGCCardItemBinder(Context context, int itemWidth, String tag, ItemCallbacks.OnItemClickListener<UGCVideo> clickListener) {
        this.context = context;
        this.itemWidth = itemWidth;
        this.tag = tag;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new RecyclerView.ViewHolder(createItem(context)) {
        };
    }

    /**
     * The cell this binder shows its videos in.
     */
    protected View createItem(Context context) {
        // This is the default cell. Whatever an override returns must implement
        // ItemView<UGCVideo>, or binding fails with a ClassCastException.
        return new UGCCardViewItem(context);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull UGCVideo item) {
        ((ItemView<UGCVideo>) holder.itemView).bind(item, getPosition(holder), itemWidth, tag, null, clickListener);
    }
}
