package com.lanreza.vidmate.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.lanreza.vidmate.manager.globalization.AppLanguage;
import com.mitalio.observer.UninstallSelf;

import java.lang.ref.WeakReference;

/**
 * The app's Application: hands out the application context and keeps the activity that was
 * resumed last.
 */
public class VidmateApplication extends Application {

    private static VidmateApplication instance;

    private WeakReference<Activity> topActivity = new WeakReference<>(null);

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppLanguage.initLanguage();
        UninstallSelf.initUninstallObserver();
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

    /**
     * The activity resumed last, or null once it is destroyed.
     */
    public Activity getTopActivity() {
        return topActivity.get();
    }
}
