/*
 * Receives the broadcast sent when an upgrade download completes and passes the carried
 * UpgradeInfo to UpgradeInstaller. The intent's action must match the completion action, and the
 * upgrade data is read from a parcelable extra keyed by UpgradeInfo's simple class name. On
 * Android 4.0 and later the install is skipped while ForegroundMonitor reports the app in the
 * foreground; older versions install at once.
 */
package com.lanreza.vidmate.manager.autoupgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.lanreza.vidmate.manager.ForegroundMonitor;
import com.lanreza.vidmate.model.UpgradeInfo;
import com.lanreza.vidmate.utils.LogUtils;

public class UpgradeDownloadBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.Logger.log("UpgradeDownloadBroadcastReceiver: onReceive");

        // A null intent or any other action returns before the extra is read.
        if (intent == null || !"vidmate.action.upgrade.download.complete".equals(intent.getAction())) {
            return;
        }

        try {
            // If the extra is absent, infoTrans is null and the next line throws; the catch below
            // logs that instead of letting the receiver crash.
            UpgradeInfo.UpgradeInfoTrans infoTrans = intent.getParcelableExtra(UpgradeInfo.class.getSimpleName());
            UpgradeInfo upgradeInfo = infoTrans.getUpgradeInfo();

            if (upgradeInfo != null) {
                handleUpgrade(context, upgradeInfo);
            }
        } catch (Exception e) {
            LogUtils.Logger.log("UpgradeDownloadBroadcastReceiver: no upgrade installed, " + e);
        }
    }

    private void handleUpgrade(Context context, UpgradeInfo upgradeInfo) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (!ForegroundMonitor.getInstance().isAppForeground()) {
                UpgradeInstaller.install(context, upgradeInfo);
            } else {
                LogUtils.Logger.log("UpgradeDownloadBroadcastReceiver: notice: VidMate is Foreground!");
            }
        } else {
            UpgradeInstaller.install(context, upgradeInfo);
        }
    }
}
