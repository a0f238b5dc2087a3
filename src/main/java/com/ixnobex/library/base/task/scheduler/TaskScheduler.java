package com.ixnobex.library.base.task.scheduler;

import android.os.Handler;
import android.os.Looper;

import com.ixnobex.library.base.task.pool.TaskRunner;

/**
 * Runs a task later on a thread of a kind: 2 the main thread, any other a background one.
 */
public class TaskScheduler {

    public static final int MAIN = 2;

    private static final Handler main = new Handler(Looper.getMainLooper());

    public static void postDelayed(int thread, final Runnable task, long delayMs) {
        if (thread == MAIN) {
            main.postDelayed(task, delayMs);
        } else {
            main.postDelayed(new Runnable() {
                @Override
                public void run() {
                    TaskRunner.execute(task);
                }
            }, delayMs);
        }
    }
}
