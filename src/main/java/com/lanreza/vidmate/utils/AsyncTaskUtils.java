package com.lanreza.vidmate.utils;

import android.os.AsyncTask;

/**
 * Runs async tasks on the shared pool, so they don't wait behind each other.
 */
public class AsyncTaskUtils {

    @SafeVarargs
    public static <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
