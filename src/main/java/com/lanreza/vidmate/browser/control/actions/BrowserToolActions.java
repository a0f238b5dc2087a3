package com.lanreza.vidmate.browser.control.actions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.text.TextUtils;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.browser.BrowserActivity;
import com.lanreza.vidmate.browser.view.BrowserWebView;
import com.lanreza.vidmate.common.AppConfig;
import com.lanreza.vidmate.reporter.ReporterFactory;

/**
 * What the browser's tools do: ad block, incognito, bookmarks, history and home-screen shortcuts.
 */
public class BrowserToolActions {

    /** Ad block works from the list of ad hosts in the settings. */
    public static boolean isAdBlockSupported() {
        return !TextUtils.isEmpty(AppConfig.getString("browser_ad_hosts"));
    }

    public static boolean isAdBlockEnabled() {
        return AppConfig.getBoolean("browser_ad_block", false);
    }

    public static void toggleAdBlock() {
        AppConfig.putBoolean("browser_ad_block", !isAdBlockEnabled());
        ReporterFactory.getReporter().report("browser_ad_block", "status", isAdBlockEnabled());
    }

    /** Whether ad block is on and the url's host, or a domain it is under, is an ad host. */
    public static boolean isBlocked(Uri url) {
        if (!isAdBlockEnabled() || url.getHost() == null || !isAdBlockSupported()) {
            return false;
        }
        for (String host : AppConfig.getString("browser_ad_hosts").split(",")) {
            if (url.getHost().equals(host) || url.getHost().endsWith("." + host)) {
                return true;
            }
        }
        return false;
    }

    /** In incognito the browser keeps no history. */
    public static void toggleIncognito(String from) {
        boolean incognito = !AppConfig.getBoolean("browser_incognito_mode", false);
        AppConfig.putBoolean("browser_incognito_mode", incognito);
        ReporterFactory.getReporter().report("browser_incognito", "from", from, "status", incognito);
    }

    public static void showBookmarks(Context context) {
        BrowserPagesActivity.start(context, BrowserPagesActivity.BOOKMARK);
    }

    public static void showHistory(Context context) {
        BrowserPagesActivity.start(context, BrowserPagesActivity.HISTORY);
    }

    /** Puts the page on the home screen, opening in the browser, and keeps it in the bookmarks. */
    public static void addShortcut(BrowserWebView webView) {
        Context context = webView.getContext();
        String url = webView.getCurUrl();
        Intent intent = new Intent(context, BrowserActivity.class).setAction(Intent.ACTION_VIEW)
                .putExtra("url", url).putExtra("referer", "shortcut");
        ShortcutManagerCompat.requestPinShortcut(context, new ShortcutInfoCompat.Builder(context, url)
                .setShortLabel(webView.getWebsiteTitle()).setIntent(intent)
                .setIcon(IconCompat.createWithResource(context, R.drawable.browser_shortcut)).build(), null);
        BrowserPagesActivity.add(context, BrowserPagesActivity.BOOKMARK, webView.getWebsiteTitle(), url);
    }
}
