/*
 * Wraps one ReporterEntity so it can cross a Parcel. The entity travels as a single
 * Java-serialized value, so ReporterEntity must implement Serializable for writeSerializable to
 * accept it.
 */
package com.lanreza.vidmate.reporter;

import android.os.Parcel;
import android.os.Parcelable;

public class ReportEntityTrans implements Parcelable
{
    private ReporterEntity entity;

    public ReporterEntity getEntity()
    {
        return entity;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeSerializable(entity);
    }

    public ReportEntityTrans(ReporterEntity entity)
    {
        this.entity = entity;
    }

    protected ReportEntityTrans(Parcel in)
    {
        // Reads back the value that writeToParcel wrote; the cast fails if the parcel holds a
        // serialized object of another type.
        this.entity = (ReporterEntity) in.readSerializable();
    }

    public static final Creator<ReportEntityTrans> CREATOR = new Creator<ReportEntityTrans>()
    {
        @Override
        public ReportEntityTrans createFromParcel(Parcel source)
        {
            return new ReportEntityTrans(source);
        }

        @Override
        public ReportEntityTrans[] newArray(int size)
        {
            return new ReportEntityTrans[size];
        }
    };
}
