/*
 * Contract for home shelf cells: bind receives the data, its position, the cell width, a tag, an
 * image listener and a click listener, and getData returns the cell's data.
 */
package com.lanreza.vidmate.ui.home.itemview;

import com.ixnobex.library.base.image.ImageLoadListener;
import com.lanreza.vidmate.widgets.ItemCallbacks;

/**
 * A cell of a home shelf.
 */
public interface ItemView<T> {

    T getData();

    void bind(T data, int position, int itemWidth, String tag, ImageLoadListener listener,
              ItemCallbacks.OnItemClickListener<T> clickListener);
}
