package com.game.sdk;

import android.app.Activity;
import android.content.Intent;

import com.calvilio.adsdk.AdConstants;
import com.calvilio.adsdk.AdWebView;
import com.lanreza.vidmate.common.AppConfig;
import com.lanreza.vidmate.manager.UrlManager;

/**
 * The game lobby SDK as its host screen drives it: init shows the lobby in an AdWebView over the
 * screen, and the lifecycle calls are handed to it.
 */
public class AdSdk {

    private static AdWebView webView;

    /**
     * Points the SDK at its server (the url_ad_sdk setting), opens the lobby, and the game the
     * screen's intent names.
     */
    public static void init(Activity activity) {
        AdConstants.sdkHost = UrlManager.resolveUrl(AppConfig.getString("url_ad_sdk"));
        if (AdConstants.lobbyUrl.isEmpty()) {
            AdConstants.lobbyUrl = AdConstants.sdkHost + "/lobby.html";
        }
        webView = new AdWebView(activity);
        loadGame(activity.getIntent());
    }

    public static void loadGame(Intent intent) {
        if (webView != null && intent != null) {
            webView.loadGame(intent);
        }
    }

    public static void onResume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    public static void onPause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    public static void destroy(Activity activity) {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    /** The lobby on show, or null. */
    public static AdWebView getWebView() {
        return webView;
    }
}
