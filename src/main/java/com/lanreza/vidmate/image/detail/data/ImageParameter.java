/*
 * Carries an image's display settings (url, type, titles, width, animation flag, position and
 * free-form string extras) through an Android Parcel. The Parcel constructor and writeToParcel
 * form a pair that must read and write the fields in the same order.
 */
package com.lanreza.vidmate.image.detail.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class ImageParameter implements Parcelable {

    public String title = "";
    public String url;
    public int type;
    public String subtitle = "";
    public int width;
    public boolean animated;
    public int index;

    public Map<String, String> extras = new HashMap<>();

    public ImageParameter() {
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them. A new field must go at the same
     * position in both, or every later field is read from the wrong bytes.
     */
    protected ImageParameter(Parcel in) {
        url = in.readString();
        type = in.readInt();
        title = in.readString();
        subtitle = in.readString();
        width = in.readInt();
        animated = in.readByte() != 0;
        index = in.readInt();
        // The map arrives as a count followed by that many key/value string pairs; a count of 0
        // gives an empty map.
        int mapSize = in.readInt();
        extras = new HashMap<>(mapSize);
        for (int i = 0; i < mapSize; i++) {
            String key = in.readString();
            String value = in.readString();
            extras.put(key, value);
        }
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeInt(width);
        // The boolean goes out as one byte, 1 or 0, and comes back true for any non-zero byte.
        dest.writeByte((byte) (animated ? 1 : 0));
        dest.writeInt(index);
        int mapSize = extras.size();
        dest.writeInt(mapSize);
        for (Map.Entry<String, String> entry : extras.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }


    public static final Creator<ImageParameter> CREATOR = new Creator<ImageParameter>() {
        @Override
        public ImageParameter createFromParcel(Parcel in) {
            return new ImageParameter(in);
        }

        @Override
        public ImageParameter[] newArray(int size) {
            return new ImageParameter[size];
        }
    };

}
