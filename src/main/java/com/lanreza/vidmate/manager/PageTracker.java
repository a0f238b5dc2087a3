/*
 * Sends one page_show analytics event naming the page; the context argument is not used.
 */
package com.lanreza.vidmate.manager;

import android.content.Context;

import com.lanreza.vidmate.common.AnalyticsTracker;

/**
 * Tracks that a page was shown.
 */
public class PageTracker {

    public static void trackPage(Context context, String page) {
        AnalyticsTracker.getInstance().track("page_show", "page", page);
    }
}
