/*
 * Lays out the filter popup as one row per FilterCategory: the category's label above a strip of
 * option views, all built afresh on every getView call. The chosen option is stored in the
 * FilterCategory itself, inside the list the caller passed in. A tap therefore writes into that
 * shared list, and the caller reads the choice back from it. notifyDataSetChanged then rebuilds
 * the rows so that the new option is drawn as selected.
 */
package com.lanreza.vidmate.recommend.fullmovie;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanreza.vidmat.R;

import java.util.List;

/**
 * The filter popup's rows: a category's label and its options; a tap chooses an option.
 */
public class FilterListAdapter extends BaseAdapter {

    private final Context context;
    private final List<FilterCategory> categories;

    public FilterListAdapter(Context context, List<FilterCategory> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.filter_list_item, parent, false);
        final FilterCategory category = categories.get(position);
        ((TextView) view.findViewById(R.id.tv_filter_label)).setText(category.getLabel());
        LinearLayout options = (LinearLayout) view.findViewById(R.id.ll_filter_options);
        for (int i = 0; i < category.getOptions().size(); i++) {
            TextView option = (TextView) LayoutInflater.from(context).inflate(R.layout.filter_option_item, options, false);
            option.setText(category.getOptions().get(i));
            // Only the option whose index equals the category's selectedPosition is marked. A
            // category never tapped keeps 0 unless the parsed data set it, so its first option
            // shows as chosen.
            option.setSelected(i == category.getSelectedPosition());
            final int index = i;
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    category.setSelectedPosition(index);
                    notifyDataSetChanged();
                }
            });
            options.addView(option);
        }
        return view;
    }
}
