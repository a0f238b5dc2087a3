package com.lanreza.vidmate.browser.core;

/**
 * Gets the share link of a page, or null when it has none.
 */
public interface ShareUrlCallback {
    void onResult(String url);
}
