package com.lanreza.vidmate.download.offline;

import com.lanreza.vidmate.utils.LogUtils;

/**
 * Downloads of videos for offline watching, started and stopped with the offline video setting.
 * The downloader itself is not part of this program yet: both only log.
 */
public class OfflineDownloadManager {

    private static final OfflineDownloadManager instance = new OfflineDownloadManager();

    public static OfflineDownloadManager getInstance() {
        return instance;
    }

    public void start() {
        LogUtils.Logger.log("Offline download start");
    }

    public void stop() {
        LogUtils.Logger.log("Offline download stop");
    }
}
