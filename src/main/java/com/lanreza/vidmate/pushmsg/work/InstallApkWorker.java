/*
 * Installs an app upgrade in the background: doWork turns the upgradeInfo JSON from its input data
 * into an UpgradeInfo and hands it, with a source tag, to UpgradeInstaller using the application
 * context.
 */
package com.lanreza.vidmate.pushmsg.work;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.ixnobex.library.base.util.JsonUtils;
import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.manager.autoupgrade.UpgradeInstaller;
import com.lanreza.vidmate.model.UpgradeInfo;

public class InstallApkWorker extends Worker {

    public InstallApkWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * An empty or missing source becomes "other".
     */
    private String getSource(String source){
        return TextUtils.isEmpty(source) ? "other" : source;
    }

    @NonNull
    @Override
    public Result doWork() {
        Log.d("VidmateService", "InstallApkWorker");

        Data data = getInputData();
        UpgradeInfo info = JsonUtils.fromJson(data.getString("upgradeInfo"), UpgradeInfo.class);
        String source = getSource(data.getString("source"));

        // doWork returns success without checking the parsed info or the install's outcome.
        UpgradeInstaller.install(VidmateApplication.getAppContext(), info, source);

        return Result.success();
    }


}
