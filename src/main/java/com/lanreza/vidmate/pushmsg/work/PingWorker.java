/*
 * Runs a round of sync tasks, either from WorkManager through doWork or directly through the
 * static work method: pull push messages when PushPullChecker allows, sync config, check hotfixes,
 * refresh settings and check the push service, in that order, then log liveness. sendLog matches
 * FastIntervalWork's and uses the same preference timestamp, so a run of either worker resets the
 * four-hour window for both.
 */
package com.lanreza.vidmate.pushmsg.work;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.lanreza.vidmate.common.AnalyticsTracker;
import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.hotfix.core.HotfixManager;
import com.lanreza.vidmate.manager.config.ConfigSyncManager;
import com.lanreza.vidmate.manager.SettingsManager;
import com.lanreza.vidmate.manager.PushPullChecker;
import com.lanreza.vidmate.pushmsg.PushMessageManager;
import com.lanreza.vidmate.pushmsg.PushServiceManager;
import com.lanreza.vidmate.reporter.ReporterFactory;
import com.lanreza.vidmate.reporter.config.ReporterConfig;
import com.lanreza.vidmate.utils.PrefsUtils;

public class PingWorker extends Worker {


    public PingWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static void work(String source){
        Log.d("VidmateService", "KEY_LASTPINGTIME");

        // Pulling is the only gated step; the syncs and checks after it run on every call.
        if (PushPullChecker.shouldPull(VidmateApplication.getInstance())) {
            PushMessageManager.getInstance().pullMessages();
        }
        ConfigSyncManager.sync();
        HotfixManager.getInstance().check(VidmateApplication.getAppContext());
        SettingsManager.getInstance().refresh();
        PushServiceManager.getInstance().check();

        sendLog(source);
    }

    @NonNull
    @Override
    public Result doWork() {
        Log.d("VidmateService", "KEY_LASTPINGTIME");

        if (PushPullChecker.shouldPull(VidmateApplication.getInstance())) {
            PushMessageManager.getInstance().pullMessages();
        }
        ConfigSyncManager.sync();
        HotfixManager.getInstance().check(VidmateApplication.getAppContext());
        SettingsManager.getInstance().refresh();
        PushServiceManager.getInstance().check();

        // source may be null when the input data lacks it and is reported as is; success is
        // returned without checking any step above.
        String source = getInputData().getString("source");
        sendLog(source);

        return Result.success();
    }

    private static void sendLog(String source){

        ReporterFactory.getReporter().withConfig(ReporterConfig.getInstance().getConfig()).report("push_service_alive_pr"
                , "source", source);

        long keepAliveTimeLong = PrefsUtils.getLong("key_push_service_keep_alive_time");
        long durTime = System.currentTimeMillis() - keepAliveTimeLong;
        // Integer division truncates, so a gap of 7 h 59 min counts as 7 and fires, while 3 h 59
        // min gives 3 and only the report and flush happen.
        long hours = durTime / (60 * 60 * 1000);
        if (hours >= 4) {
            PrefsUtils.putLong("key_push_service_keep_alive_time", System.currentTimeMillis());

            AnalyticsTracker.getInstance().track("push_service_alive"
                    , "source", source);
        }

        AnalyticsTracker.getInstance().flush();
    }
}
