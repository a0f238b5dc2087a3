package com.lanreza.vidmate.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.work.Configuration;

import com.lanreza.vidmate.manager.ForegroundMonitor;
import com.lanreza.vidmate.manager.globalization.AppLanguage;
import com.lanreza.vidmate.pushmsg.PushMessageManager;
import com.lanreza.vidmate.pushmsg.PushServiceManager;
import com.mitalio.observer.UninstallSelf;

import java.lang.ref.WeakReference;

/**
 * The app's Application: hands out the application context and keeps the activity that was
 * resumed last; WorkManager takes its configuration from here when first asked.
 */
public class VidmateApplication extends Application implements Configuration.Provider {

    private static VidmateApplication instance;

    private WeakReference<Activity> topActivity = new WeakReference<>(null);

    private final ForegroundMonitor foregroundMonitor = new ForegroundMonitor();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The screen's size, which views read as "w" and "h".
        AppConfig.putInt("w", getResources().getDisplayMetrics().widthPixels);
        AppConfig.putInt("h", getResources().getDisplayMetrics().heightPixels);
        AppLanguage.initLanguage();
        UninstallSelf.initUninstallObserver();
        registerActivityLifecycleCallbacks(foregroundMonitor);
        PushMessageManager.getInstance().registerScreenReceiver(this);
        PushServiceManager.getInstance().check();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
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
        });
    }

    public static VidmateApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public ForegroundMonitor getForegroundMonitor() {
        return foregroundMonitor;
    }

    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    /**
     * The activity resumed last, or null once it is destroyed.
     */
    public Activity getTopActivity() {
        return topActivity.get();
    }
}
