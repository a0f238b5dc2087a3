/*
 * Queries all valid push messages and then logs liveness, either from WorkManager through doWork
 * or directly through the static work method with a caller-given source. sendLog reports on every
 * run but tracks the analytics event at most once per four hours, using a preference timestamp
 * shared with PingWorker.
 */
package com.lanreza.vidmate.pushmsg.work;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.lanreza.vidmate.common.AnalyticsTracker;
import com.lanreza.vidmate.pushmsg.PushMessageManager;
import com.lanreza.vidmate.reporter.ReporterFactory;
import com.lanreza.vidmate.reporter.config.ReporterConfig;
import com.lanreza.vidmate.utils.PrefsUtils;

public class FastIntervalWork extends Worker {

    public FastIntervalWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);

    }

    public static void work(String source){
        Log.d("VidmateService", "KEY_FAST_INTERVAL_WORK");
        PushMessageManager.getInstance().queryAllValidPushMessages();

        sendLog(source);
    }

    @NonNull
    @Override
    public Result doWork() {
        Log.d("VidmateService", "KEY_FAST_INTERVAL_WORK");
        PushMessageManager.getInstance().queryAllValidPushMessages();

        // source comes from the input data and may be null when no value was set; doWork always
        // returns success.
        String source = getInputData().getString("source");
        sendLog(source);

        return Result.success();
    }

    private static void sendLog(String source){

        ReporterFactory.getReporter().withConfig(ReporterConfig.getInstance().getConfig()).report("push_service_alive_pr"
                , "source", source);

        long keepAliveTimeLong = PrefsUtils.getLong("key_push_service_keep_alive_time");
        long durTime = System.currentTimeMillis() - keepAliveTimeLong;
        // Whole hours since the stored stamp, truncated: a gap of 4 h 30 min gives 4, so the stamp
        // is updated and the event fires; 3 h 59 min gives 3 and skips it.
        long hours = durTime / (60 * 60 * 1000);
        if (hours >= 4) {
            PrefsUtils.putLong("key_push_service_keep_alive_time", System.currentTimeMillis());

            AnalyticsTracker.getInstance().track("push_service_alive"
                    , "source", source);
        }

        // Flush runs on every call, not only when the event was tracked.
        AnalyticsTracker.getInstance().flush();
    }
}
