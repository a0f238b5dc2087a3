package com.lanreza.vidmate.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

import com.lanreza.vidmate.common.VidmateApplication;

/**
 * Whether one of the app's screens is on show: counts the screens started and not yet stopped;
 * and which screen was created or resumed last. The application makes and registers it.
 */
public class ForegroundMonitor implements Application.ActivityLifecycleCallbacks {

    private int started;
    private WeakReference<Activity> topActivity = new WeakReference<>(null);

    /** The running application's monitor. */
    public static ForegroundMonitor getInstance() {
        return VidmateApplication.getInstance().getForegroundMonitor();
    }

    public boolean isAppForeground() {
        return started > 0;
    }

    /** The screen created or resumed last, while it lives. */
    public Activity getTopActivity() {
        return topActivity.get();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started = Math.max(0, started - 1);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        topActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (topActivity.get() == activity) {
            topActivity.clear();
        }
    }
}
