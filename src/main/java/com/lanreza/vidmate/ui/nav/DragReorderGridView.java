/*
 * Forwards long presses to its OnDragReorderListener. While drag edit mode is on and a listener is
 * set, it handles all touch events itself. A press on an enabled cell is remembered. Lifting over
 * an enabled cell, which may be the same one, reports onReorder from the remembered position to
 * the current one. Any up or cancel after a valid press reports onDragStopped. With edit mode off,
 * touches go through the normal GridView handling.
 */
package com.lanreza.vidmate.ui.nav;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A grid whose long press is reported to its listener; in drag edit mode a cell pressed and let go
 * over another enabled cell is reported as moved there.
 */
public class DragReorderGridView extends GridView {
    private OnDragReorderListener reorderListener;
    private boolean dragEditMode;
    /**
     * The cell where the current press began, or INVALID_POSITION when no press on an enabled cell
     * is active.
     */
    private int dragPosition = INVALID_POSITION;

    public DragReorderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragReorderListener(final OnDragReorderListener listener) {
        this.reorderListener = listener;
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemLongClick(parent, view, position, id);
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
    }

    public void setDragEditMode(boolean dragEditMode) {
        this.dragEditMode = dragEditMode;
    }

    public void stopDragEdit() {
        dragEditMode = false;
        dragPosition = INVALID_POSITION;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragEditMode || reorderListener == null) {
            return super.onTouchEvent(ev);
        }
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        // A point between cells or on a disabled cell, such as NavAdapter's add cell in edit mode,
        // can neither start nor end a move.
        boolean canDrop = position != INVALID_POSITION && getAdapter().isEnabled(position);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragPosition = canDrop ? position : INVALID_POSITION;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragPosition != INVALID_POSITION) {
                    // A cancel, or an up away from an enabled cell, ends the drag without a move.
                    if (canDrop && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        reorderListener.onReorder(dragPosition, position);
                    }
                    reorderListener.onDragStopped();
                }
                dragPosition = INVALID_POSITION;
                break;
            default:
                break;
        }
        // Every event is consumed in edit mode, so normal item clicks and scrolling do not run.
        return true;
    }
}
