package com.qihoo360.replugin.loader.a;

import android.app.Activity;

/**
 * Stand-in for RePlugin's PluginActivity (the plug-in host is not served): a plain Activity, as
 * the app runs on its own here.
 */
public class PluginActivity extends Activity {
}
