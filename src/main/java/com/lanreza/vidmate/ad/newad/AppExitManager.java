package com.lanreza.vidmate.ad.newad;

import com.lanreza.vidmate.common.AnalyticsTracker;

/**
 * The app's exit: told when the good-bye screen has gone, so the exit is counted once.
 */
public class AppExitManager {

    private static final AppExitManager instance = new AppExitManager();

    private boolean exited;

    public static AppExitManager getInstance() {
        return instance;
    }

    public synchronized void onGoodByeFinished() {
        if (!exited) {
            exited = true;
            AnalyticsTracker.getInstance().track("app_exit");
        }
    }
}
