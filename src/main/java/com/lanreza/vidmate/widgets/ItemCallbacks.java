package com.lanreza.vidmate.widgets;

import android.view.View;

/**
 * What list cells tell their owner.
 */
public class ItemCallbacks {

    public interface OnItemClickListener<T> {
        /** The cell, its picture, its item and its position were tapped. */
        void onItemClick(View view, View imageView, T data, int position);
    }
}
