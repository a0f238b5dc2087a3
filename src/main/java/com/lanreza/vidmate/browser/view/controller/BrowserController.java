package com.lanreza.vidmate.browser.view.controller;

import com.lanreza.vidmate.browser.core.ShareUrlCallback;
import com.lanreza.vidmate.browser.view.BrowserWebView;
import com.lanreza.vidmate.manager.UrlManager;
import com.lanreza.vidmate.network.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drives one browser page: its web view, and the share link and picture the server gives for the
 * video it shows.
 */
public class BrowserController {

    private final BrowserWebView webView;
    private String shareImageUrl;

    public BrowserController(BrowserWebView webView) {
        this.webView = webView;
    }

    public BrowserWebView getWebView() {
        return webView;
    }

    /** Asks the server for the share link of the video at url; the callback gets null for any other page. */
    public void requestShareUrl(String url, final ShareUrlCallback callback) {
        ApiRequest request = new ApiRequest();
        request.params.put("url", url);
        request.prepare("url_video_share", 0, new ApiRequest.ResultCallback() {
            @Override
            public boolean onResult(String body) {
                String link = null;
                shareImageUrl = null;
                try {
                    JSONObject share = new JSONObject(body == null ? "{}" : body);
                    link = UrlManager.resolveUrl(share.optString("link", null));
                    shareImageUrl = UrlManager.resolveUrl(share.optString("image", null));
                } catch (JSONException e) {
                    // Not a reply: no share link.
                }
                callback.onResult(link);
                return false;
            }
        });
        request.execute();
    }

    /** The picture of the video that the last share link was given for. */
    public String getShareImageUrl() {
        return shareImageUrl;
    }
}
