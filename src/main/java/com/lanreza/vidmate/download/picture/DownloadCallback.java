package com.lanreza.vidmate.download.picture;

import java.io.File;

/**
 * Told, on a background thread, how a picture download ended.
 */
public interface DownloadCallback {
    void onFailed(int state, String message);

    void onSuccess(File file);
}
