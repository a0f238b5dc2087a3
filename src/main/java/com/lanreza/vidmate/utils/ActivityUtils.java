package com.lanreza.vidmate.utils;

import android.app.Activity;
import android.view.WindowManager;

public class ActivityUtils {

    /**
     * Called before super.onCreate by screens that draw edge to edge: the window hides the status
     * bar.
     */
    public static void beforeCreate(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
