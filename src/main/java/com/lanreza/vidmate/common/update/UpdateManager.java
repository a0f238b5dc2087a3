/*
 * Checks for a newer app version and fetches it. checkUpdate sends the current version name and
 * from with the "url_update_check" request, parses the reply with Gson, and stops unless the
 * server's version compares higher. Otherwise download runs on a TaskRunner thread and saves the
 * APK under the cache's upgrade folder. It then either hands the APK to UpgradeInstaller for a
 * manual check or broadcasts ACTION_DOWNLOAD_COMPLETE to this package with the upgrade info
 * attached.
 */
package com.lanreza.vidmate.common.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.ixnobex.library.base.task.pool.TaskRunner;
import com.ixnobex.library.base.task.scheduler.TaskScheduler;
import com.ixnobex.library.base.util.ToastUtils;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.common.update.core.AppUpdateInfo;
import com.lanreza.vidmate.manager.UrlManager;
import com.lanreza.vidmate.manager.autoupgrade.UpgradeInstaller;
import com.lanreza.vidmate.model.UpgradeInfo;
import com.lanreza.vidmate.network.ApiRequest;
import com.lanreza.vidmate.utils.FileUtils;
import com.lanreza.vidmate.utils.LogUtils;

import java.io.File;

/**
 * Asks the server for the newest version and, when it is newer than the app, downloads its APK and
 * installs it (a manual check) or announces the finished download with
 * "vidmate.action.upgrade.download.complete".
 */
public class UpdateManager {

    public static final String ACTION_DOWNLOAD_COMPLETE = "vidmate.action.upgrade.download.complete";

    private static final UpdateManager instance = new UpdateManager();

    public static UpdateManager getInstance() {
        return instance;
    }

    /**
     * A manual check opens the package installer on the download itself; with showResult the user
     * is told when the app is the newest or the download failed. from is reported with the check.
     */
    public void checkUpdate(final boolean manual, final boolean showResult, final String from) {
        final Context context = VidmateApplication.getAppContext();
        ApiRequest request = new ApiRequest();
        request.params.put("appver", currentVersion(context));
        request.params.put("from", from);
        request.prepare("url_update_check", 0, new ApiRequest.ResultCallback() {
            @Override
            public boolean onResult(String body) {
                // A null body means no reply and gives a null info.
                final AppUpdateInfo info = body == null ? null : new Gson().fromJson(body, AppUpdateInfo.class);
                boolean answered = info != null && info.getAppVersion() != null;
                // Equal and older versions both stop here; example: server 1.2 against app 1.10
                // compares 2 with 10, gives a negative result, and nothing is downloaded.
                if (!answered || compare(info.getAppVersion(), currentVersion(context)) <= 0) {
                    LogUtils.Logger.log("UpdateManager: no newer version");
                    // The newest-version message needs a reply with a version; a missing or empty
                    // reply passes silently.
                    if (showResult && answered) {
                        ToastUtils.show(context, R.string.update_newest);
                    }
                    return false;
                }
                // The download and the install or broadcast that follows it all happen on this
                // pool thread.
                TaskRunner.execute(new Runnable() {
                    @Override
                    public void run() {
                        download(context, info, manual, showResult, from);
                    }
                });
                return false;
            }
        });
        request.execute();
    }

    private static void download(final Context context, AppUpdateInfo info, boolean manual, boolean showResult, String from) {
        File dir = new File(context.getCacheDir(), "upgrade");
        dir.mkdirs();
        // The file is named by version, so each version downloads to its own path in the same
        // folder.
        File apk = new File(dir, "vidmate-" + info.getAppVersion() + ".apk");
        try {
            FileUtils.download(UrlManager.resolveUrl(info.getUrl()), apk);
        } catch (Exception e) {
            LogUtils.Logger.log("UpdateManager: download failed: " + e);
            if (showResult) {
                // The toast is posted to the main scheduler because this code runs on the pool
                // thread.
                TaskScheduler.postDelayed(TaskScheduler.MAIN, new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(context, R.string.update_download_fail);
                    }
                }, 0);
            }
            return;
        }
        UpgradeInfo upgrade = new UpgradeInfo(info.getAppVersion(), apk.getAbsolutePath());
        if (manual) {
            UpgradeInstaller.install(context, upgrade, from);
            return;
        }
        // setPackage keeps the broadcast inside this app.
        Intent intent = new Intent(ACTION_DOWNLOAD_COMPLETE).setPackage(context.getPackageName());
        intent.putExtra(UpgradeInfo.class.getSimpleName(), new UpgradeInfo.UpgradeInfoTrans(upgrade));
        context.sendBroadcast(intent);
    }

    private static String currentVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be found, the version reads as "0", so any server
            // version above zero counts as newer.
            return "0";
        }
    }

    /** Compares dotted version numbers part by part. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Each part must parse as an int. A side with fewer parts counts the rest as 0, so
            // "1.2" equals "1.2.0", while "1.10" against "1.9" returns a positive result at the
            // second part.
            int diff = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }
}
