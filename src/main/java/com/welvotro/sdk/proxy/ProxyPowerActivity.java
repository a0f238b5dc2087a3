package com.welvotro.sdk.proxy;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.welvotro.sdk.plugin.PluginClassWrapper;
import com.welvotro.sdk.plugin.PluginHost;
import com.welvotro.sdk.plugin.PluginManager;
import com.qihoo360.replugin.loader.a.PluginActivity;

import java.lang.reflect.Method;

public class ProxyPowerActivity extends PluginActivity {

    PluginHost pluginInfo;
    private PluginClassWrapper pluginClassWrapper;
    private Object impl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Log.i("ProxyPowerActivity", "ProxyPowerActivity");
            pluginInfo = PluginManager.getInstance().pluginHost;
            Log.d("ProxyPowerActivity", "mSdkJarPackageInfo : " + pluginInfo);
            if (pluginInfo != null) {
                proxyOnCreate(savedInstanceState);
            } else {
                // 插件未就绪时，等加载完成后再执行 proxyOnCreate
                PluginManager.getInstance().addLoadListener(new ProxyPowerLoadListener(this, savedInstanceState));
            }
        } catch (Throwable e) {
            Log.e("ProxyPowerActivity", "ProxyPowerActivity -- " + Log.getStackTraceString(e));
            finish();
            return;
        }
    }

    final void proxyOnCreate(Bundle savedInstanceState) {
        try {
            Log.i("ProxyPowerActivity", "ProxyPowerActivity -- proxyOnCreate");
            if (pluginClassWrapper == null) {
                pluginClassWrapper = pluginInfo.loadWrapper("com.power.InnerBrowserActivity");
            }
            try {
                if (impl == null) {
                    impl = pluginClassWrapper.invokeMethod("getInstance", new Class[] {
                                    Activity.class}, new Object[] {this});
                }
                Log.i("ProxyPowerService", "mImpl: " + impl);
            } catch (Exception e) {
                Log.e("ProxyPowerService", "ProxyPowerService: " + e.getMessage());
                Log.e("", Log.getStackTraceString(e));
            }

            if (impl == null) {
                finish();
                return;
            }

            Log.i("ProxyPowerActivity", "onCreate");
            Method onCreateMethod = pluginClassWrapper.clazz.getDeclaredMethod("onCreate", Bundle.class);
            Log.i("ProxyPowerActivity", "onCreate: " + onCreateMethod);
            onCreateMethod.setAccessible(true);
            onCreateMethod.invoke(impl, savedInstanceState);
            Log.i("ProxyPowerActivity", "invoke: ");
        } catch (Throwable e) {
            Log.e("", Log.getStackTraceString(e));
            finish();
        }
    }
}
