/*
 * Runs a callback once the given permissions are held, through EasyPermissions. When they are
 * already granted it runs at once. Otherwise it is queued in TaskQueue under the request code and
 * the permissions are asked for on the context, if that is an activity, or else on the app's top
 * activity.
 */
package com.lanreza.vidmate.permission;

import android.app.Activity;
import android.content.Context;

import com.lanreza.vidmate.common.VidmateApplication;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Runs a task that needs permissions: at once when they are granted, else once they are (the
 * screen hands the answer to TaskQueue).
 */
public class PermissionHelper {

    public interface PermissionCallback {
        void onGranted();
    }

    public static void request(Context context, int requestCode, String[] permissions, final PermissionCallback callback) {
        if (EasyPermissions.hasPermissions(context, permissions)) {
            callback.onGranted();
            return;
        }
        Activity activity = context instanceof Activity ? (Activity) context : VidmateApplication.getInstance().getTopActivity();
        // With no activity to ask from, nothing is queued or asked, and the callback never runs.
        if (activity == null) {
            return;
        }
        TaskQueue.getInstance().add(new PendingTask(requestCode, new Runnable() {
            @Override
            public void run() {
                callback.onGranted();
            }
        }));
        EasyPermissions.requestPermissions(activity, activity.getString(com.lanreza.vidmat.R.string.storage_permission_msg),
                requestCode, permissions);
    }
}
