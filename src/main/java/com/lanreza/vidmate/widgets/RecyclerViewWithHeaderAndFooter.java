package com.lanreza.vidmate.widgets;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * The list that cards and pages with paged content use.
 */
public class RecyclerViewWithHeaderAndFooter extends RecyclerView {

    public RecyclerViewWithHeaderAndFooter(Context context) {
        super(context);
    }
}
