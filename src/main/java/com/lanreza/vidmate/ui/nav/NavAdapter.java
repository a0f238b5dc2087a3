/*
 * Backs a grid of Nav shortcuts followed by one extra cell for adding a shortcut. getCount is the
 * item count plus one, and the position equal to items.size() is the add cell. Edit mode shows
 * each shortcut's remove button, which reports its position to OnRemoveClickListener, and disables
 * the add cell. setEditMode does not notify the adapter, so the grid changes only on its next
 * redraw.
 */
package com.lanreza.vidmate.ui.nav;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.model.Nav;

import java.util.List;

/**
 * The home shortcuts, each with a remove button in edit mode, and after them the cell that adds
 * one. While editing, that cell takes no tap or drop.
 */
public class NavAdapter extends BaseAdapter {
    /**
     * The list is held as given and is public, so changes to it appear on the next getView once
     * the adapter is notified.
     */
    public final List<Nav> items;
    private final Context context;
    private final OnRemoveClickListener removeClickListener;
    private boolean editMode;

    public interface OnRemoveClickListener {
        void onClick(int position);
    }

    public NavAdapter(Context context, List<Nav> items, OnRemoveClickListener removeClickListener) {
        this.context = context;
        this.items = items;
        this.removeClickListener = removeClickListener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public int getCount() {
        return items.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no Nav, so its item is null.
        return position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Example with 4 shortcuts: positions 0 to 3 stay enabled, and position 4, the add cell,
        // is disabled only in edit mode.
        return !editMode || position < items.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.nav_item, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tvNavName);
        View remove = convertView.findViewById(R.id.btnNavRemove);
        if (position < items.size()) {
            name.setText(items.get(position).getName());
            remove.setVisibility(editMode ? View.VISIBLE : View.GONE);
            // The listener is set again on each call because a recycled view may have shown
            // another position.
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeClickListener.onClick(position);
                }
            });
        } else {
            name.setText(R.string.nav_add);
            // The remove button is hidden explicitly because the recycled view may come from a
            // shortcut whose remove button was visible.
            remove.setVisibility(View.GONE);
        }
        return convertView;
    }
}
