/*
 * Shows a web page inside a dialog and reports the outcome through a WebPageCallback. show stores
 * the callback before showDialog builds the view and dialog, so a failure to show or load can be
 * reported. The WebView stays hidden behind a progress view until PlatformWebViewClient sees a
 * page finish without an error. Cancelling the dialog calls onCancel while a plain dismiss reports
 * nothing, and subclasses can hook URL handling through setClient or
 * PlatformWebViewClient.shouldOverride.
 */
package com.valtano.share.platform.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanreza.vidmat.R;
import com.valtano.share.framework.exception.NineappsException;

/**
 * 封装webview，以对话框形式展示页面。
 *
 * @see /res/layout/platform_assit_web_dialog.xml
 */
public class PlatformWebPage implements DialogInterface.OnDismissListener{
    protected View contentView;
    protected View progressView;
    protected WebView webView;
    protected Dialog dialog;
    protected WebPageCallback callback;
    /**
     * The extra bundle passed to show; this class stores it without reading it.
     */
    protected Bundle extras;
    /**
     * 展示page页面
     *
     * @param activity   页面所在的activity
     * @param bundle     分享以外的特殊参数
     * @param initialUrl 入口url
     * @param callback   页面的回调参数
     */
    public void show(Activity activity, Bundle bundle, String initialUrl, WebPageCallback callback) {
        // Kept first, so that an error while loading reaches the caller.
        this.callback = callback;

        showDialog(activity, bundle, initialUrl);
    }


    private void showDialog(Activity activity, Bundle bundle, String url) {
        this.extras = bundle;
        contentView = View.inflate(activity, R.layout.platform_assit_web_dialog, null);
        progressView = contentView.findViewById(R.id.progress);
        webView = (WebView) contentView.findViewById(R.id.webview);

        // 设置基本属性
        WebSettings webViewSettings = webView.getSettings();

        // File access is switched off, and from API 16 also access from file URLs.
        webViewSettings.setAllowFileAccess(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webViewSettings.setAllowFileAccessFromFileURLs(false);
            webViewSettings.setAllowUniversalAccessFromFileURLs(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21, mixed HTTP content loads in compatibility mode rather than being
            // blocked outright.
            webViewSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        final Dialog aDialog = new Dialog(activity, R.style.Platform_WebDialog);

        aDialog.setContentView(contentView);
        aDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // The dialog is dismissed before onCancel is called, so the callback runs after it
                // has closed.
                aDialog.dismiss();
                if(callback != null)
                    callback.onCancel();
            }
        });
        // onDismiss is empty, so a dismissal without a cancel sends no callback.
        aDialog.setOnDismissListener(this);

        dialog = aDialog;

        try {
            dialog.show();
        } catch (Exception ex) {
            // A dialog that cannot show loads no page and reports the error.
            if(callback != null)
                callback.onComplete(null, new NineappsException("dialog exception"));
            return;
        }

        // Loading begins only once the dialog is showing.
        loadUrl(url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadUrl(String url) {
        try {
            // The client is set before loadUrl so the first page's events reach it.
            setClient(webView);

            //webview全局配置
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setBackgroundColor(Color.TRANSPARENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
            webView.getSettings().setSavePassword(false);
            webView.getSettings().setSaveFormData(false);

            // Kept invisible, with the progress view shown, until onPageFinished reveals it.
            webView.setVisibility(View.INVISIBLE);
            webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            progressView.setVisibility(View.VISIBLE);

            webView.loadUrl(url);


        } catch (Exception ex) {
            if(callback != null)
                callback.onComplete(null, new NineappsException("webview exception"));
            // The error is reported first, then the dialog is dismissed.
            dismiss();
        }
    }

    /**
     * 设置处理页面跳转的WebViewClient
     */
    protected void setClient(WebView view) {
        view.setWebViewClient(new PlatformWebViewClient(this));
    }

    /**
     * Does nothing until showDialog has created the dialog.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    public static class PlatformWebViewClient extends WebViewClient {
        /**
         * Starts true and is reset on each navigation the page allows; onReceivedError clears it,
         * so the progress view stays and the WebView remains hidden.
         */
        protected boolean pageOk = true;
        protected PlatformWebPage page;

        public PlatformWebViewClient(PlatformWebPage page) {
            this.page = page;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // An overridden URL is not loaded and leaves pageOk unchanged.
            if (shouldOverride(url)) {
                return true;
            }

            pageOk = true;

            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            pageOk = false;
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            if (pageOk) {
                if (page.progressView != null) {
                    page.progressView.setVisibility(View.GONE);
                }

                webView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Hook for subclasses, where returning true stops the WebView from loading the URL; this
         * base version lets every URL load.
         */
        public boolean shouldOverride(String url) {
            return false;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }
}
