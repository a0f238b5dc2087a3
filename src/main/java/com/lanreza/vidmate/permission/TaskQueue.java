/*
 * Keeps the permission-waiting tasks in one shared list and exposes EasyPermissions callbacks that
 * settle them. A grant is matched to tasks by request code, while a denial of any code empties the
 * list.
 */
package com.lanreza.vidmate.permission;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Tasks waiting for a permission: a grant runs those queued under its request code, a denial
 * drops them all.
 */
public class TaskQueue {

    private static final TaskQueue instance = new TaskQueue();

    private final List<PendingTask> tasks = new ArrayList<>();

    private final EasyPermissions.PermissionCallbacks callbacks = new EasyPermissions.PermissionCallbacks() {
        @Override
        public void onPermissionsGranted(int requestCode, List<String> perms) {
            // Matching tasks are taken out first and run afterwards. A task that queues another
            // one then can't change the list mid-iteration, and each task runs at most once.
            List<PendingTask> ready = new ArrayList<>();
            for (Iterator<PendingTask> it = tasks.iterator(); it.hasNext(); ) {
                PendingTask task = it.next();
                if (task.requestCode == requestCode) {
                    ready.add(task);
                    it.remove();
                }
            }
            for (PendingTask task : ready) {
                task.task.run();
            }
        }

        @Override
        public void onPermissionsDenied(int requestCode, List<String> perms) {
            // Empties the whole queue whatever the request code, so tasks waiting under other
            // codes are dropped as well.
            TaskQueue.this.onPermissionsDenied();
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        }
    };

    public static TaskQueue getInstance() {
        return instance;
    }

    public void add(PendingTask task) {
        tasks.add(task);
    }

    public EasyPermissions.PermissionCallbacks getPermissionCallbacks() {
        return callbacks;
    }

    public void onPermissionsDenied() {
        tasks.clear();
    }
}
