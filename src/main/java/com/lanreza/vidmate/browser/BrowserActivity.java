package com.lanreza.vidmate.browser;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;

/**
 * The in-app browser: shows the page at the "url" extra; back closes it.
 */
public class BrowserActivity extends BaseSkinFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        setPage(R.layout.browser_activity, url);
        WebView webView = (WebView) findViewById(R.id.browser_webview);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}
