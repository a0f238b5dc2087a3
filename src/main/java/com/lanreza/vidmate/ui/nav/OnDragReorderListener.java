package com.lanreza.vidmate.ui.nav;

import android.view.View;
import android.widget.AdapterView;

/**
 * What a DragReorderGridView reports: a long press, a cell dropped on another place, the end of a
 * drag.
 */
public interface OnDragReorderListener {
    void onReorder(int from, int to);

    void onItemLongClick(AdapterView<?> parent, View view, int position, long id);

    void onDragStopped();
}
