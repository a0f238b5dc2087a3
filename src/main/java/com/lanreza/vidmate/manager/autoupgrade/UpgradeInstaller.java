/*
 * The first step serializes the UpgradeInfo to JSON and queues a one-time WorkManager job with
 * source auto_upgrade. The second step checks that the APK file exists, opens the system installer
 * on it and logs an upgrade_install event.
 */
package com.lanreza.vidmate.manager.autoupgrade;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.ixnobex.library.base.util.JsonUtils;
import com.lanreza.vidmate.common.AnalyticsTracker;
import com.lanreza.vidmate.model.UpgradeInfo;
import com.lanreza.vidmate.pushmsg.work.InstallApkWorker;

import java.io.File;

/**
 * Installs a downloaded upgrade in two steps: install(context, info) hands it to InstallApkWorker,
 * which calls install(context, info, source) to open the package installer on the APK.
 */
public class UpgradeInstaller {

    public static void install(Context context, UpgradeInfo info) {
        // The keys upgradeInfo and source carry the info as JSON and the fixed source auto_upgrade
        // into the work request.
        Data data = new Data.Builder().putString("upgradeInfo", JsonUtils.toJson(info))
                .putString("source", "auto_upgrade").build();
        WorkManager.getInstance(context).enqueue(new OneTimeWorkRequest.Builder(InstallApkWorker.class).setInputData(data).build());
    }

    public static void install(Context context, UpgradeInfo info, String source) {
        File apk = new File(info.apkPath);
        // When no file exists at apkPath, or the path is a folder, it returns quietly, with no
        // installer and no event.
        if (!apk.isFile()) {
            return;
        }
        // The APK is shared through the app's .fileprovider authority with read permission
        // granted. NEW_TASK lets a context that is not an activity, such as a worker's, start the
        // installer.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk),
                        "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
        AnalyticsTracker.getInstance().track("upgrade_install", "version", info.version, "source", source);
    }
}
