/*
 * onCreate reads the url extra, sets the layout, installs a WebViewClient on the BrowserWebView,
 * and only then loads the page. The client adds each finished page to history unless the incognito
 * setting is on, and it answers blocked requests with an empty body. Each press of the Tools
 * button builds a new bottom view around the same web view.
 */
package com.lanreza.vidmate.browser;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.browser.control.actions.BrowserPagesActivity;
import com.lanreza.vidmate.browser.control.actions.BrowserToolActions;
import com.lanreza.vidmate.browser.control.dialog.BrowserBottomView;
import com.lanreza.vidmate.browser.core.TabManager;
import com.lanreza.vidmate.browser.view.BrowserWebView;
import com.lanreza.vidmate.browser.view.controller.BrowserController;
import com.lanreza.vidmate.common.AppConfig;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;

import java.io.ByteArrayInputStream;

/**
 * The in-app browser: shows the page at the "url" extra, keeps it in the history unless incognito,
 * and lets ad block stop requests to ad hosts; Tools opens the tools panel; back closes it.
 */
public class BrowserActivity extends BaseSkinFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        setPage(R.layout.browser_activity, url);
        final BrowserWebView webView = (BrowserWebView) findViewById(R.id.browser_webview);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The setting is read on every page finish, so switching incognito affects the
                // next page without reopening the screen.
                if (!AppConfig.getBoolean("browser_incognito_mode", false)) {
                    BrowserPagesActivity.add(BrowserActivity.this, BrowserPagesActivity.HISTORY, webView.getWebsiteTitle(), url);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // WebView calls this off the main thread, once for each resource the page
                // requests, not just the main page.
                if (BrowserToolActions.isBlocked(request.getUrl())) {
                    // An empty text/plain response keeps the request from reaching the network;
                    // returning null lets the WebView load it normally.
                    return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
                }
                return null;
            }
        });
        // The page loads only after the client is set, so its first finish and requests already
        // pass through the history and blocking code.
        webView.loadUrl(url);
        findViewById(R.id.btnTools).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new controller and TabManager are made on each click; they share the web view
                // but nothing else.
                new BrowserBottomView(BrowserActivity.this, (FrameLayout) findViewById(R.id.browser_tools_container),
                        new BrowserController(webView), new TabManager(BrowserActivity.this)).show();
            }
        });
    }
}
