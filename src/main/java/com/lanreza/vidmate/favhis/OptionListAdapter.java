/*
 * Shows a fixed array of option strings as list rows, each row with its text and a radio mark. The
 * mark shows only in mode 2, and it is checked only on the row at selectedPosition. Both setters
 * redraw the list, so a caller only has to set the values.
 */
package com.lanreza.vidmate.favhis;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanreza.vidmat.R;

/**
 * Rows of options to pick from; in single selection mode (2) the selected row's mark is checked.
 */
public class OptionListAdapter extends BaseAdapter {

    private final Context context;
    private final String[] options;
    /**
     * -1 matches no row, so no mark is checked until a position is set.
     */
    private int selectedPosition = -1;
    /**
     * It starts at 0, which hides every mark.
     */
    private int selectionMode;

    public OptionListAdapter(Context context, String[] options) {
        this.context = context;
        this.options = options;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setSelectionMode(int mode) {
        selectionMode = mode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return options.length;
    }

    @Override
    public Object getItem(int position) {
        return options[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is given. Its text, mark visibility and check are all
        // set again below, so nothing carries over from the position the row showed before.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.option_list_item, parent, false);
        ((TextView) row.findViewById(R.id.option_text)).setText(options[position]);
        RadioButton mark = (RadioButton) row.findViewById(R.id.option_mark);
        mark.setVisibility(selectionMode == 2 ? View.VISIBLE : View.GONE);
        mark.setChecked(position == selectedPosition);
        return row;
    }
}
