/*
 * Downloads a picture's big image on a TaskRunner task into a file named by its id plus .jpg, in
 * the app's external pictures folder. It then reports the file or a failure to the
 * DownloadCallback, from that task's thread.
 */
package com.lanreza.vidmate.download.picture;

import android.content.Context;
import android.os.Environment;

import com.ixnobex.library.base.task.pool.TaskRunner;
import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.manager.UrlManager;
import com.lanreza.vidmate.model.card.PictureData;
import com.lanreza.vidmate.utils.FileUtils;

import java.io.File;

/**
 * Saves pictures into the app's pictures folder.
 */
public class DownloadManager {

    private static final DownloadManager instance = new DownloadManager();

    public static DownloadManager getInstance() {
        return instance;
    }

    public void download(final PictureData picture, final DownloadCallback callback) {
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                Context context = VidmateApplication.getAppContext();
                // The file is named by the picture id, so downloading the same picture again
                // writes over the same file.
                File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), picture.getId() + ".jpg");
                file.getParentFile().mkdirs();
                try {
                    FileUtils.download(UrlManager.resolveUrl(picture.getImg_big()), file);
                } catch (Exception e) {
                    // Removes the partly written file, so a failed download leaves nothing behind;
                    // -1 is the only failure state sent.
                    file.delete();
                    callback.onFailed(-1, "Download failed");
                    return;
                }
                callback.onSuccess(file);
            }
        });
    }
}
