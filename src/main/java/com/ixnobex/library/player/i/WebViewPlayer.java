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
    public WebPlayerDelegate a(final PlayerEventListener listener) {
        delegate = new WebPlayerDelegate(context, listener);
        return delegate;
    }

    @Override
    public void a(String[] urls) {
        this.urls = urls;
    }

    @Override
    public void g() {
        if (delegate != null && urls != null && urls.length > 0) {
            delegate.loaded = false;
            delegate.webView().loadUrl(urls[0]);
        }
    }

    @Override
    public void o() {
        script("play");
    }

    @Override
    public void p() {
        script("pause");
    }

    @Override
    public void n() {
        script("replay");
    }

    private void script(String action) {
        if (l()) {
            delegate.webView().evaluateJavascript("window.vdmPlayer && vdmPlayer." + action + "()", null);
        }
    }

    @Override
    public boolean l() {
        return delegate != null && delegate.loaded;
    }

    @Override
    public int t() {
        return PlayerTypes.WEB;
    }

    @Override
    public void d() {
        q();
    }

    @Override
    public void q() {
        if (delegate != null) {
            delegate.webView().destroy();
            delegate = null;
        }
    }
}
