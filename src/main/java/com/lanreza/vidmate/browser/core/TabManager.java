package com.lanreza.vidmate.browser.core;

import android.app.Activity;

import com.lanreza.vidmate.browser.launcher.BrowserLauncher;

/**
 * The browser's tabs: each tab is a browser screen, so a new tab opens one over this and closing
 * the tab closes this one.
 */
public class TabManager {

    private final Activity activity;

    public TabManager(Activity activity) {
        this.activity = activity;
    }

    public void newTab(String from) {
        BrowserLauncher.open(activity, "about:blank", from, true, from, null, false);
    }

    public void closeTab(String from) {
        activity.finish();
    }
}
