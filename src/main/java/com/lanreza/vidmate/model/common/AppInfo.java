/*
 * Immutable record of an installed app's package name and version code, set once in the
 * constructor and only read afterwards.
 */
package com.lanreza.vidmate.model.common;

/**
 * An app installed on the device.
 */
public class AppInfo {

    private final String packageName;
    private final long versionCode;

    public AppInfo(String packageName, long versionCode) {
        this.packageName = packageName;
        this.versionCode = versionCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getVersionCode() {
        return versionCode;
    }
}
