package com.lanreza.vidmate.common;

import android.util.Log;

/**
 * Writes each event with its parameters to the Android log under the tag "Analytics"; there is no
 * stats server.
 */
public class AnalyticsTracker {

    public static final String TAG = "Analytics";

    private static final AnalyticsTracker instance = new AnalyticsTracker();

    private String process = "";

    public static AnalyticsTracker getInstance() {
        return instance;
    }

    public void initMainProcess() {
        process = "main";
    }

    public void initRemoteProcess() {
        process = "remote";
    }

    public void initCoreProcess() {
        process = "core";
    }

    /**
     * Logs the event followed by its parameters, given as name, value pairs.
     */
    public void track(String event, Object... params) {
        StringBuilder line = new StringBuilder(event);
        for (int i = 0; i + 1 < params.length; i += 2) {
            line.append(' ').append(params[i]).append('=').append(params[i + 1]);
        }
        Log.i(TAG, process.isEmpty() ? line.toString() : "[" + process + "] " + line);
    }

    /**
     * Each event is written when it is tracked, so nothing waits to be sent.
     */
    public void flush() {
    }
}
