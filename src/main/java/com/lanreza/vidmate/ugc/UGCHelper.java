package com.lanreza.vidmate.ugc;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lanreza.vidmate.common.AnalyticsTracker;
import com.lanreza.vidmate.ui.home.itemview.ItemView;
import com.lanreza.vidmate.utils.CountFormatter;

/**
 * Counts the UGC videos that came on screen, and writes their counts.
 */
public class UGCHelper {

    /**
     * Reports each video fully on screen in the list once (its checked flag marks it).
     */
    public static void checkVisibleItems(RecyclerView recyclerView, UGCConfig config, String tag, int cardWidth,
                                         int itemMargin, int scrollOffset) {
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int first = manager.findFirstCompletelyVisibleItemPosition();
        int last = manager.findLastCompletelyVisibleItemPosition();
        for (int i = Math.max(first, 0); i <= last; i++) {
            Object view = manager.findViewByPosition(i);
            Object data = view instanceof ItemView ? ((ItemView<?>) view).getData() : null;
            if (data instanceof UGCVideo && !((UGCVideo) data).checked) {
                ((UGCVideo) data).checked = true;
                AnalyticsTracker.getInstance().track(config.getShowEventName(), "tag", tag, "index", i,
                        "title", ((UGCVideo) data).getCoverUrl());
            }
        }
    }

    /** A count sent as text, for people; text that is no number stays as it is. */
    public static String formatCount(String count) {
        try {
            return CountFormatter.format(Long.parseLong(count.trim()));
        } catch (NumberFormatException | NullPointerException e) {
            return count == null ? "" : count;
        }
    }
}
