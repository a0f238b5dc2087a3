/*
 * Queues package downloads with the system download manager and keeps each URL's download id in a
 * map. addDownload, synchronized on the singleton, returns null for a URL already recorded. It
 * also logs an analytics event for each queued download, and showDownloadList opens the system's
 * download list.
 */
package com.lanreza.vidmate.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lanreza.vidmate.common.AnalyticsTracker;
import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.utils.ActivityUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's downloads of other apps' packages, through the system's download manager.
 */
public class DownloadManager {

    private static final DownloadManager instance = new DownloadManager();

    private final Map<String, Long> downloads = new HashMap<>();

    public static DownloadManager getInstance() {
        return instance;
    }

    /**
     * Starts the download; null when this URL is being downloaded already.
     */
    public synchronized Long addDownload(String url, String name, String icon, String pkg, String version,
                                         String reportFrom, String refer) {
        if (downloads.containsKey(url)) {
            return null;
        }
        Context context = VidmateApplication.getAppContext();
        android.app.DownloadManager system = (android.app.DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = system.enqueue(new android.app.DownloadManager.Request(Uri.parse(url)).setTitle(name)
                .setDescription(pkg + " " + version));
        downloads.put(url, id);
        // AnalyticsTracker writes this as one log line, such as "download_add pkg=a.b from=x
        // referer=y".
        AnalyticsTracker.getInstance().track("download_add", "pkg", pkg, "from", reportFrom, "referer", refer);
        return id;
    }

    /** Opens the list of downloads. */
    public static void showDownloadList(Context context) {
        // The system handles ACTION_VIEW_DOWNLOADS by showing its own download list.
        Intent intent = new Intent(android.app.DownloadManager.ACTION_VIEW_DOWNLOADS);
        ActivityUtils.start(context, intent);
    }
}
