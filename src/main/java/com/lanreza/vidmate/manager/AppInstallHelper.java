package com.lanreza.vidmate.manager;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lanreza.vidmate.browser.launcher.BrowserLauncher;
import com.lanreza.vidmate.common.AnalyticsTracker;
import com.lanreza.vidmate.utils.ActivityUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Apps promoted for install: their page on Google Play (another app on the device) and their
 * download.
 */
public class AppInstallHelper {

    public static class GpAppInfo {
        public String id;
        public String pkg;
        public String url;
        public String adSet;
    }

    /**
     * key is JSON with the app's "pkg" and its APK "url"; null when it is not, or has no package.
     */
    public static GpAppInfo parseAppInfo(String id, String key) {
        try {
            JSONObject json = new JSONObject(key);
            GpAppInfo info = new GpAppInfo();
            info.id = id;
            info.pkg = json.optString("pkg");
            info.url = json.optString("url");
            return TextUtils.isEmpty(info.pkg) ? null : info;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Opens the app's page in Google Play where it is installed, else its web page in the browser.
     */
    public static void openDetail(Context context, GpAppInfo info, String referer) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + info.pkg));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            ActivityUtils.start(context, intent);
        } else {
            BrowserLauncher.open(context, "https://play.google.com/store/apps/details?id=" + info.pkg, referer,
                    true, referer, null, false);
        }
        AnalyticsTracker.getInstance().track("gp_detail", "pkg", info.pkg, "referer", referer);
    }

    /**
     * Downloads the app's APK with the system's download manager; with no APK, opens its page.
     */
    public static void download(Context context, GpAppInfo info, String referer) {
        if (TextUtils.isEmpty(info.url)) {
            openDetail(context, info, referer);
            return;
        }
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(new DownloadManager.Request(Uri.parse(UrlManager.resolveUrl(info.url)))
                .setTitle(info.pkg)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED));
        AnalyticsTracker.getInstance().track("app_download", "pkg", info.pkg, "referer", referer, "ad_set", info.adSet);
    }
}
