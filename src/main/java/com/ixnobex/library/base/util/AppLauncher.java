/*
 * Starts another app's launcher screen, returning false when the package has no launch intent.
 */
package com.ixnobex.library.base.util;

import android.content.Context;
import android.content.Intent;

/**
 * Opens another installed app at its start screen.
 */
public class AppLauncher {

    public static boolean launch(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        // NEW_TASK lets the launch work from a context that is not an Activity.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }
}
