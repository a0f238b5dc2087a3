package com.lanreza.vidmate.media.local.common.sorter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Puts a media list in the order a comparator gives, or the reverse of it.
 */
public class MediaDataSorter {

    private final boolean descending;

    public MediaDataSorter(boolean descending) {
        this.descending = descending;
    }

    public <T> void sort(List<T> list, Comparator<? super T> comparator) {
        Collections.sort(list, descending ? Collections.reverseOrder(comparator) : comparator);
    }
}
