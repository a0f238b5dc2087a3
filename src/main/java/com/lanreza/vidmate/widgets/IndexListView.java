package com.lanreza.vidmate.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list with a scroll index along its side, for long sorted lists.
 */
public class IndexListView extends ListView {

    public IndexListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFastScrollEnabled(true);
    }
}
