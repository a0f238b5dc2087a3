package com.welvotro.sdk.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixnobex.library.base.task.pool.TaskRunner;
import com.lanreza.vidmate.common.AppConfig;
import com.lanreza.vidmate.manager.UrlManager;
import com.welvotro.sdk.SdkApplication;
import com.welvotro.sdk.proxy.ProxyPowerLoadListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The power plugin: fetched from the server (the url_power_plugin setting) when first wanted,
 * loaded, and handed to those waiting for it.
 */
public class PluginManager {

    public interface PluginLoadListener {
        void onPluginLoadSuccess(PluginHost pluginHost);
    }

    private static final PluginManager instance = new PluginManager();

    public PluginHost pluginHost;
    /** The plugin's service object, once loaded. */
    public Object pluginInstance;
    private final List<PluginLoadListener> listeners = new ArrayList<>();
    private boolean loading;

    public static PluginManager getInstance() {
        return instance;
    }

    /** Tells the listener once the plugin is loaded, starting the load if it hasn't started. */
    public synchronized void addLoadListener(PluginLoadListener listener) {
        listeners.add(listener);
        if (!loading) {
            loading = true;
            final Context context = SdkApplication.getContext() != null ? SdkApplication.getContext()
                    : com.lanreza.vidmate.common.VidmateApplication.getAppContext();
            final String url = UrlManager.resolveUrl(AppConfig.getString("url_power_plugin"));
            final File file = new File(context.getFilesDir(), "plugins/power.jar");
            TaskRunner.execute(new Runnable() {
                @Override
                public void run() {
                    load(context, url, file);
                }
            });
        }
    }

    private void load(Context context, String url, File file) {
        PluginHost host = null;
        Object service = null;
        try {
            file.delete();
            if (ProxyPowerLoadListener.downloadFile(url, file.getPath(), 0)) {
                host = new PluginHost(file);
                service = host.loadWrapper(host.getEntry("service"))
                        .invokeMethod("getInstance", new Class[]{Context.class}, new Object[]{context});
            }
        } catch (Exception e) {
            Log.e("PluginManager", "can't load the plugin: " + e);
            host = null;
        }
        final PluginHost loaded = host;
        final Object target = service;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                finish(loaded, target);
            }
        });
    }

    /**
     * Hands the plugin to the listeners; after a failed load they get none (their own calls then
     * fail and close them), and the next listener retries the load.
     */
    private synchronized void finish(PluginHost host, Object target) {
        loading = false;
        if (host != null) {
            pluginHost = host;
            pluginInstance = target;
        }
        List<PluginLoadListener> waiting = new ArrayList<>(listeners);
        listeners.clear();
        for (PluginLoadListener listener : waiting) {
            listener.onPluginLoadSuccess(host);
        }
    }
}
