/*
 * Keeps the page URLs and the delegate. prepare loads the first URL. start, pause and replay run
 * script on the page only once it has loaded. release destroys the web view and drops the
 * delegate. createDelegate must be called before prepare; without it, prepare does nothing.
 */
package com.ixnobex.library.player.i;

import android.content.Context;

import com.ixnobex.library.player.PlayerEventListener;
import com.ixnobex.library.player.VideoPlayer;
import com.ixnobex.library.player.h.PlayerTypes;

/**
 * Plays a page (types 2000 and up) in a web view: loading it prepares it, and play and pause are
 * handed to the page's own player.
 */
public class WebViewPlayer extends VideoPlayer {

    private final Context context;
    private WebPlayerDelegate delegate;
    private String[] urls;

    public WebViewPlayer(Context context) {
        this.context = context;
    }

    /** Makes the web view, reporting to this listener. */
    public WebPlayerDelegate createDelegate(final PlayerEventListener listener) {
        delegate = new WebPlayerDelegate(context, listener);
        return delegate;
    }

    @Override
    public void setMediaUrls(String[] urls) {
        this.urls = urls;
    }

    @Override
    public void prepare() {
        // Only the first URL is used; a null or empty list, or no delegate yet, makes prepare a
        // no-op.
        if (delegate != null && urls != null && urls.length > 0) {
            // Clearing the flag before loading makes the controls ignore calls until
            // onPageFinished sets it again.
            delegate.loaded = false;
            delegate.webView().loadUrl(urls[0]);
        }
    }

    @Override
    public void start() {
        script("play");
    }

    @Override
    public void pause() {
        script("pause");
    }

    @Override
    public void replay() {
        script("replay");
    }

    private void script(String action) {
        if (isPrepared()) {
            // The window.vdmPlayer guard makes the script do nothing on a page without that
            // object; the result is not read.
            delegate.webView().evaluateJavascript("window.vdmPlayer && vdmPlayer." + action + "()", null);
        }
    }

    @Override
    public boolean isPrepared() {
        return delegate != null && delegate.loaded;
    }

    @Override
    public int getPlayerType() {
        return PlayerTypes.WEB;
    }

    @Override
    public void destroy() {
        release();
    }

    @Override
    public void release() {
        if (delegate != null) {
            delegate.webView().destroy();
            // After this, isPrepared is false and prepare does nothing until createDelegate is
            // called again.
            delegate = null;
        }
    }
}
