package com.lanreza.vidmate.download.service;

import android.os.Environment;

import com.lanreza.vidmate.common.VidmateApplication;

import java.io.File;

/**
 * Where a download's stored path lies: absolute paths stand, others are in the app's download
 * folder.
 */
public class LocalPathResolver {

    public static class PathResolverHelper {

        public static String resolve(String path) {
            if (path == null || path.startsWith("/")) {
                return path;
            }
            File downloads = VidmateApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            return new File(downloads, path).getAbsolutePath();
        }
    }
}
