package com.lanreza.vidmate.permission;

/**
 * A task that waits for the permission asked for under its request code.
 */
public class PendingTask {

    final int requestCode;
    final Runnable task;

    public PendingTask(int requestCode, Runnable task) {
        this.requestCode = requestCode;
        this.task = task;
    }
}
