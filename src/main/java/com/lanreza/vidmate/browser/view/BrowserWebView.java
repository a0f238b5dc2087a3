package com.lanreza.vidmate.browser.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The in-app browser's web view: the page it shows and that page's title.
 */
public class BrowserWebView extends WebView {

    public BrowserWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getCurUrl() {
        return getUrl();
    }

    /** The page's title, or "Unknown Title" while it has none. */
    public String getWebsiteTitle() {
        return TextUtils.isEmpty(getTitle()) ? "Unknown Title" : getTitle();
    }
}
