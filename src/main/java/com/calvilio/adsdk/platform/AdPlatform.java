package com.calvilio.adsdk.platform;

/**
 * An ad network the lobby's pages show ads through.
 */
public interface AdPlatform {

    String getName();

    /** Shows an ad for this placement; false when none is ready. */
    boolean showAd(String placement);

    void onDestroy();
}
