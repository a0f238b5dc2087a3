package com.lanreza.vidmate.utils;

import android.content.Intent;

/**
 * Takes the results of screens started with request code 50000; nothing in the app starts one
 * yet, so each result is only logged.
 */
public class ActivityResultHandler {

    public static void handleResult(int resultCode, Intent data) {
        LogUtils.Logger.log("Activity result 50000: " + resultCode + " " + data);
    }
}
