package com.lanreza.vidmate.pushmsg;

import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.pushmsg.work.FastIntervalWork;
import com.lanreza.vidmate.pushmsg.work.PingWorker;

import java.util.concurrent.TimeUnit;

/**
 * Keeps the push service's periodic work with WorkManager: the fast work every 15 minutes, the ping
 * every hour.
 */
public class PushServiceManager {

    private static final PushServiceManager instance = new PushServiceManager();

    public static PushServiceManager getInstance() {
        return instance;
    }

    /**
     * Enqueues the two works unless they are already there.
     */
    public void check() {
        WorkManager workManager = WorkManager.getInstance(VidmateApplication.getAppContext());
        Data source = new Data.Builder().putString("source", "push_service").build();
        workManager.enqueueUniquePeriodicWork("fast_interval", ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(FastIntervalWork.class, 15, TimeUnit.MINUTES).setInputData(source).build());
        workManager.enqueueUniquePeriodicWork("ping", ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(PingWorker.class, 1, TimeUnit.HOURS).setInputData(source).build());
    }
}
