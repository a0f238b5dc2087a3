package com.lanreza.vidmate.manager;

import android.content.Context;
import android.content.Intent;

import com.lanreza.vidmate.MainActivity;
import com.lanreza.vidmate.common.VidmateApplication;

import java.io.File;

/**
 * The app's cache: everything in its cache folder, the server replies ApiRequest keeps among them.
 */
public class CacheManager {

    public static void clearCache() {
        delete(VidmateApplication.getAppContext().getCacheDir(), false);
    }

    private static void delete(File file, boolean self) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child, true);
            }
        }
        if (self) {
            file.delete();
        }
    }

    /**
     * Starts the app again at its home, closing every screen that is open.
     */
    public static void restartApp(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
