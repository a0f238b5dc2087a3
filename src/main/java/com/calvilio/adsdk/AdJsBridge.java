package com.calvilio.adsdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.calvilio.adsdk.platform.AdPlatform;

import org.json.JSONObject;

/**
 * The lobby page's JavaScript object ("CalvilioADSDK"): the page asks it for ads, the shortcut and
 * the way back, and it hands the ad networks the lobby's events.
 */
public class AdJsBridge {

    private static final String TAG = "AdJsBridge";

    private final Context context;
    private final AdPlatform[] platforms;
    private final AdWebView webView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String game;

    public AdJsBridge(Context context, AdPlatform[] platforms, AdWebView webView) {
        this.context = context;
        this.platforms = platforms;
        this.webView = webView;
    }

    /** Shows an ad of the first network that has one; tells the page whether one showed. */
    @JavascriptInterface
    public boolean showAd(String placement) {
        for (AdPlatform platform : platforms) {
            if (platform.showAd(placement)) {
                return true;
            }
        }
        return false;
    }

    @JavascriptInterface
    public void shortcut() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                webView.shortcut();
            }
        });
    }

    @JavascriptInterface
    public void back(final String action) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                webView.back(action);
            }
        });
    }

    /** The game being played, as the intent named it (JSON with its url and name). */
    public void showGame(String data) {
        game = data;
        Log.i(TAG, "showGame " + data);
    }

    public void onPageLoaded() {
        webView.callJS("window.onSdkReady && onSdkReady(" + JSONObject.quote(game == null ? "" : game) + ")");
    }

    /** Puts the lobby on the launcher, where the launcher takes pinned shortcuts. */
    public void createShortcut() {
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        if (manager == null || !manager.isRequestPinShortcutSupported()) {
            return;
        }
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (open == null) {
            open = new Intent(Intent.ACTION_MAIN).setPackage(context.getPackageName());
        }
        manager.requestPinShortcut(new ShortcutInfo.Builder(context, "lobby").setShortLabel("Games")
                .setIcon(Icon.createWithResource(context, android.R.drawable.star_on)).setIntent(open).build(), null);
    }

    public void onDestroy() {
        for (AdPlatform platform : platforms) {
            platform.onDestroy();
        }
    }
}
