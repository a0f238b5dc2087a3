/*
 * Builds a JavaScript-enabled WebView and reports page load and load errors to the
 * PlayerEventListener. It also exposes the page's play and pause callbacks to page script. The
 * package-visible loaded flag lets WebViewPlayer clear it before a new load and read it in
 * isPrepared.
 */
package com.ixnobex.library.player.i;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixnobex.library.player.PlayerEventListener;

/**
 * The web view a web player plays in. The page tells of its play and pause through the
 * "player" JavaScript object; a loaded page counts as prepared.
 */
public class WebPlayerDelegate {

    private final WebView webView;
    /**
     * JavaScript interface methods are called on a WebView background thread, so each callback is
     * posted to the main looper before it reaches the listener.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Whether the page has loaded. */
    boolean loaded;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    WebPlayerDelegate(Context context, final PlayerEventListener listener) {
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The flag is set before onPrepared, so a listener that asks whether the player is
                // prepared gets true.
                loaded = true;
                listener.onPrepared(0);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // This older overload passes the WebView error code as the first argument and 0 as
                // the second.
                listener.onError(errorCode, 0, description);
            }
        });
        // Only methods annotated @JavascriptInterface can be called from page script through this
        // object.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void onPlaying() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onWebViewPlaying();
                    }
                });
            }

            @JavascriptInterface
            public void onPause() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onWebViewPause();
                    }
                });
            }
        }, "player");
    }

    /**
     * Package-private access for WebViewPlayer to load URLs and run script; getView hands out the
     * same object as a plain View.
     */
    WebView webView() {
        return webView;
    }

    /** The web view to lay into the player. */
    public View getView() {
        return webView;
    }
}
