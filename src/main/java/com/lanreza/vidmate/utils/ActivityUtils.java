package com.lanreza.vidmate.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

public class ActivityUtils {

    /**
     * Called before super.onCreate by screens that draw edge to edge: the window hides the status
     * bar.
     */
    public static void beforeCreate(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Starts the screen from any context: outside an activity it opens in a new task.
     */
    public static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
