package com.welvotro.sdk.proxy;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.welvotro.sdk.plugin.PluginManager;

/**
 * The service twin of ProxyPowerActivity: it hands its life to the plugin's service object once
 * the plugin has loaded.
 */
public class ProxyPowerService extends Service {

    /** The plugin's service object. */
    Object target;

    @Override
    public void onCreate() {
        super.onCreate();
        target = PluginManager.getInstance().pluginInstance;
        if (target != null) {
            onTargetReady();
        } else {
            PluginManager.getInstance().addLoadListener(new ProxyFileUtils(this));
        }
    }

    /** Starts the plugin's service on this one. */
    void onTargetReady() {
        try {
            target.getClass().getMethod("onCreate", Service.class).invoke(target, this);
        } catch (Exception e) {
            Log.e("ProxyPowerService", Log.getStackTraceString(e));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
