package com.lanreza.vidmate.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.work.Configuration;

import com.lanreza.vidmate.manager.ForegroundMonitor;
import com.lanreza.vidmate.manager.globalization.AppLanguage;
import com.lanreza.vidmate.pushmsg.PushMessageManager;
import com.lanreza.vidmate.pushmsg.PushServiceManager;
import com.mitalio.observer.UninstallSelf;

/**
 * The app's Application: hands out the application context and, through its ForegroundMonitor,
 * the activity that was resumed last; WorkManager takes its configuration from here when first
 * asked.
 */
public class VidmateApplication extends Application implements Configuration.Provider {

    private static VidmateApplication instance;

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
        return foregroundMonitor.getTopActivity();
    }
}
