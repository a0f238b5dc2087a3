package com.lanreza.vidmate.utils;

import android.os.Environment;

import com.lanreza.vidmate.common.VidmateApplication;

import java.io.File;

/**
 * Where the meme maker keeps its pictures.
 */
public class StorageUtils {

    /** The picture a meme is made from: the crop screen writes it and the editor reads it. */
    public static File getMemeSourceFile() {
        File dir = new File(VidmateApplication.getAppContext().getFilesDir(), "meme");
        dir.mkdirs();
        return new File(dir, "source.jpg");
    }

    /** A new file in the save folder for a meme just made. */
    public static File getMemeSaveFile() {
        return new File(getSaveDir(), "meme_" + System.currentTimeMillis() + ".jpg");
    }

    /** The folder saved pictures go to. */
    public static File getSaveDir() {
        File dir = VidmateApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return dir;
    }
}
