/*
 * Reuses UGCCardItemBinder's constructor arguments and binding, and changes only the cell by
 * overriding createItem to build a UGCCardBannerItem.
 */
package com.lanreza.vidmate.ui.home.binder;

import android.content.Context;
import android.view.View;

import com.lanreza.vidmate.ugc.UGCVideo;
import com.lanreza.vidmate.ui.home.itemview.UGCCardBannerItem;
import com.lanreza.vidmate.widgets.ItemCallbacks;

/**
 * A banner card of the shelf.
 */
public class UGCCardBannerBinder extends UGCCardItemBinder {

    public UGCCardBannerBinder(Context context, int itemWidth, String tag, ItemCallbacks.OnItemClickListener<UGCVideo> clickListener) {
        super(context, itemWidth, tag, clickListener);
    }

    @Override
    protected View createItem(Context context) {
        // Called for each new holder. The cell must implement the home ItemView so that the
        // parent's cast in onBindViewHolder holds.
        return new UGCCardBannerItem(context);
    }
}
