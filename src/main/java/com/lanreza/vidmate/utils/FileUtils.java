package com.lanreza.vidmate.utils;

import android.media.MediaScannerConnection;

import com.lanreza.vidmate.common.VidmateApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Locale;

public class FileUtils {

    /**
     * Copies the file at from to to; false when either can't be opened or the copy fails.
     */
    public static boolean copyFile(String from, String to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Writes all that is left of in to out; neither is closed.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }

    /**
     * Saves what the URL holds to the file.
     */
    public static void download(String url, File file) throws IOException {
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
            copy(in, out);
        }
    }

    public static boolean isImage(String format) {
        return format != null && Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp")
                .contains(format.trim().toLowerCase(Locale.ROOT));
    }

    /** Tells the media store of the file, so that the gallery shows it. */
    public static void scanFile(String path) {
        MediaScannerConnection.scanFile(VidmateApplication.getAppContext(), new String[]{path}, null, null);
    }
}
