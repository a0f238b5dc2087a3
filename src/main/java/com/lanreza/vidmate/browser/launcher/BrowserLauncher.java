package com.lanreza.vidmate.browser.launcher;

import android.content.Context;
import android.content.Intent;

import com.lanreza.vidmate.browser.BrowserActivity;
import com.lanreza.vidmate.utils.ActivityUtils;

/**
 * Opens pages in the app's own browser.
 */
public class BrowserLauncher {

    /**
     * Opens url, recording from and referer with it. The plain browser here has one page, so
     * newTab, sourceId and incognito change nothing.
     */
    public static void open(Context context, String url, String from, boolean newTab, String referer,
                            String sourceId, boolean incognito) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("from", from);
        intent.putExtra("referer", referer);
        ActivityUtils.start(context, intent);
    }
}
