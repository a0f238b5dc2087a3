package com.qihoo360.replugin;

import android.content.ContentResolver;
import android.content.Context;

import com.lanreza.vidmate.common.VidmateApplication;

/**
 * Stand-in for RePlugin's host entry (the plug-in host is not served): a() is the host's context,
 * here the app's own, and c() its content resolver.
 */
public class a_2 {

    public static Context a() {
        return VidmateApplication.getAppContext();
    }

    public static ContentResolver c() {
        return a().getContentResolver();
    }
}
