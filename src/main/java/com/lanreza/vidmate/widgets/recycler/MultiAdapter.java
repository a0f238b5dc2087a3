package com.lanreza.vidmate.widgets.recycler;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;
import me.drakeet.multitype.MultiTypePool;
import me.drakeet.multitype.TypePool;

/**
 * A list of items of several types, each bound by its registered binder; empty until items are
 * set.
 */
public class MultiAdapter extends MultiTypeAdapter {

    public MultiAdapter(List<?> items, TypePool pool) {
        super(items == null ? new ArrayList<>() : items, pool == null ? new MultiTypePool() : pool);
    }
}
