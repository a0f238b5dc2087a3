package com.lanreza.vidmate.share;

/**
 * Told which platform something was shared to.
 */
public interface ShareCallback {
    void onShare(PlatformType platform);
}
