/*
 * Hosts an ad SDK inside a RePlugin plugin activity. onCreate shows an empty FrameLayout,
 * initialises AdSdk and, on API 23 (M) and later, asks for two launcher shortcut permissions
 * through PermissionHelper. onRequestPermissionsResult sorts the results from that request. The
 * other lifecycle callbacks pass resume, pause, destroy and new intents on to AdSdk.
 */
package com.calvilio.adsdk.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.game.sdk.AdSdk;
import com.permission.request.PermissionHelper;
import com.qihoo360.replugin.loader.a.PluginActivity;

import java.util.ArrayList;

public class AdMainActivity extends PluginActivity {
    private PermissionHelper permissionHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = new FrameLayout(this);
        // The empty FrameLayout is the whole visible content, so the activity draws nothing of its
        // own.
        setContentView(frameLayout);
        // AdSdk is initialised before the permission request, so it is ready before any permission
        // callback runs.
        AdSdk.init(this);
        requestPermissions();
    }

    private void requestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Below API 23 permissionHelper stays null, which makes onRequestPermissionsResult
            // skip all its work.
            permissionHelper = new PermissionHelper(this, new String[]{"com.android.launcher.permission.INSTALL_SHORTCUT", "com.android.launcher.permission.UNINSTALL_SHORTCUT"});
            // The listener given here has an empty body, so permissions handed to it go no
            // further.
            permissionHelper.request(new PermissionHelper.PermissionListener() {
                @Override
                public final void onPermissionsGranted(final String[] grantedPermissions) {
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            // Results from any other request code are ignored.
            if (requestCode == PermissionHelper.REQUEST_CODE) {
                ArrayList<String> granted = new ArrayList<>();
                boolean denied = false;
                // index pairs each result with the permission at the same position. Example:
                // permissions [INSTALL_SHORTCUT, UNINSTALL_SHORTCUT] with results [GRANTED,
                // DENIED] give granted=[INSTALL_SHORTCUT] and denied=true.
                int index = 0;
                for (int result : grantResults) {
                    // Any result other than PERMISSION_GRANTED counts as a denial.
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        denied = true;
                    } else {
                        granted.add(permissions[index]);
                    }
                    index++;
                }
                // When all are granted they go to the listener; after a denial, the granted subset
                // goes to it only as below.
                if (!denied) {
                    if (permissionHelper.listener != null) {
                        permissionHelper.listener.onPermissionsGranted(granted.toArray(new String[granted.size()]));
                    }
                } else {
                    boolean showRationale = permissionHelper.shouldShowRationale(permissions);
                    // With alwaysNotify false and no rationale to show, the method returns and the
                    // listener is never called. Otherwise a non-empty granted subset is passed on.
                    if (!permissionHelper.alwaysNotify && !showRationale) {
                        if (permissionHelper.listener != null) {
                            return;
                        }
                    } else if (!granted.isEmpty() && permissionHelper.listener != null) {
                        permissionHelper.listener.onPermissionsGranted(granted.toArray(new String[granted.size()]));
                    }
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each new intent sent to this already running activity is handed to AdSdk.loadGame.
        AdSdk.loadGame(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdSdk.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdSdk.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdSdk.destroy(this);
    }
}
