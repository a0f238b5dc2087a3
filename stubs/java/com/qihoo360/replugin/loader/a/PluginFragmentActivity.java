package com.qihoo360.replugin.loader.a;

import android.support.v4.app.FragmentActivity;

/**
 * Stand-in for RePlugin's PluginFragmentActivity (the plug-in host is not served): a plain
 * FragmentActivity, as the app runs on its own here.
 */
public class PluginFragmentActivity extends FragmentActivity {
}
