/*
 * Plain pair of an upgrade's version and APK path, plus a Parcelable wrapper so the pair can go
 * into an intent without UpgradeInfo itself being Parcelable. The wrapper writes the two strings,
 * and CREATOR reads them back into a new UpgradeInfo.
 */
package com.lanreza.vidmate.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A downloaded upgrade: its version and where its APK lies.
 */
public class UpgradeInfo {

    public String version;
    public String apkPath;

    public UpgradeInfo(String version, String apkPath) {
        this.version = version;
        this.apkPath = apkPath;
    }

    /**
     * Carries an UpgradeInfo in an intent.
     */
    public static class UpgradeInfoTrans implements Parcelable {

        private final UpgradeInfo upgradeInfo;

        public UpgradeInfoTrans(UpgradeInfo upgradeInfo) {
            this.upgradeInfo = upgradeInfo;
        }

        public UpgradeInfo getUpgradeInfo() {
            return upgradeInfo;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(upgradeInfo.version);
            dest.writeString(upgradeInfo.apkPath);
        }

        public static final Creator<UpgradeInfoTrans> CREATOR = new Creator<UpgradeInfoTrans>() {
            @Override
            public UpgradeInfoTrans createFromParcel(Parcel in) {
                // Java evaluates arguments left to right, so the first readString is the version
                // and the second is the path, matching writeToParcel's order.
                return new UpgradeInfoTrans(new UpgradeInfo(in.readString(), in.readString()));
            }

            @Override
            public UpgradeInfoTrans[] newArray(int size) {
                return new UpgradeInfoTrans[size];
            }
        };
    }
}
