package com.permission.request;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Asks for a screen's permissions; the screen hands the answer back through its
 * onRequestPermissionsResult, which tells the listener what was granted.
 */
public class PermissionHelper {

    public static final int REQUEST_CODE = 4097;

    public interface PermissionListener {
        void onPermissionsGranted(String[] grantedPermissions);
    }

    private final Activity activity;
    private final String[] permissions;
    /** Whether the listener hears of a partial grant even when no rationale would show. */
    public boolean alwaysNotify;
    public PermissionListener listener;

    public PermissionHelper(Activity activity, String[] permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    /** Tells the listener at once when all are granted; otherwise asks for them. */
    public void request(PermissionListener listener) {
        this.listener = listener;
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(permissions, REQUEST_CODE);
                return;
            }
        }
        listener.onPermissionsGranted(permissions);
    }

    public boolean shouldShowRationale(String[] permissions) {
        for (String permission : permissions) {
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }
}
