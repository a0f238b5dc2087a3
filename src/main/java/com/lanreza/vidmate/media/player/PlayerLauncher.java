/*
 * Sends a local file to another app's player through a shared singleton, and the user picks that
 * app from a chooser.
 */
package com.lanreza.vidmate.media.player;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Hands a file to another app's player (one that plays what the app's own can't).
 */
public class PlayerLauncher {

    private static final PlayerLauncher instance = new PlayerLauncher();

    public static PlayerLauncher getInstance() {
        return instance;
    }

    public void launch(Activity activity, String filePath, String mime) {
        // The authority is the package name plus ".fileprovider", and getUriForFile throws when
        // the file lies outside the provider's configured paths; the read grant lets the chosen
        // app open the content URI.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(filePath)), mime)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
