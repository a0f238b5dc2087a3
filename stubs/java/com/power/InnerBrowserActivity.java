package com.power;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Stand-in for the power plugin's browser page (the plugin jar can't be had): it shows an empty
 * web page on the proxy activity it is handed.
 */
public class InnerBrowserActivity {

    private final Activity host;

    private InnerBrowserActivity(Activity host) {
        this.host = host;
    }

    public static InnerBrowserActivity getInstance(Activity host) {
        return new InnerBrowserActivity(host);
    }

    protected void onCreate(Bundle savedInstanceState) {
        host.setContentView(new WebView(host));
    }
}
