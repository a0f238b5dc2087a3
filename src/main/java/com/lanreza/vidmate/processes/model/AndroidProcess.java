/*
 * Carries a process name and pid across Android components as a Parcelable.
 */
package com.lanreza.vidmate.processes.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AndroidProcess implements Parcelable {
    public final String processName;
    public final int pid;

    /**
     * CREATOR rebuilds instances through the Parcel constructor, which must read fields in the
     * order writeToParcel writes them: name first, then pid.
     */
    public static final Creator<AndroidProcess> CREATOR = new Creator<AndroidProcess>() {
        @Override
        public AndroidProcess createFromParcel(Parcel in) {
            return new AndroidProcess(in);
        }

        @Override
        public AndroidProcess[] newArray(int size) {
            return new AndroidProcess[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.processName);
        dest.writeInt(this.pid);
    }

    protected AndroidProcess(Parcel in) {
        this.processName = in.readString();
        this.pid = in.readInt();
    }
}
