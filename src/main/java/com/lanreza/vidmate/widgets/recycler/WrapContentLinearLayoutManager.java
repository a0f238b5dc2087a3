package com.lanreza.vidmate.widgets.recycler;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A linear layout for lists that size to their content.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        setAutoMeasureEnabled(true);
    }
}
