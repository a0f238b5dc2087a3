/*
 * Chooses, from one integer type, the icon, the target package and activity, and the analytics
 * event names for a UGC entry. Type 2 selects the alternative set, with '_vk' event names and an
 * empty activity name. Every other value, including the default 1, selects the standard set. Only
 * the type crosses a Parcel, and outside this package instances come from Builder.
 */
package com.lanreza.vidmate.ugc;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanreza.vidmat.R;

import java.io.Serializable;

public class UGCConfig implements Parcelable, Serializable {
    public int type = 1;

    UGCConfig(int type){
        this.type = type;
    }


    public int getIconResId(){
        if(type == 2){
            return R.drawable.btn_ugc_dialog_vaka;
        }
        return R.drawable.btn_dialog_right_selector;
    }

    public String getPackageName(){
        if(type == 2){
            return "com.alibaba.vaka.video";
        }
        return "com.uc.vmate";
    }

    public String getActivityName(){
        if(type == 2){
            // Type 2 gives an empty string here rather than a class name.
            return "";
        }
        return "com.uc.vmate.ui.MainActivity";
    }

    public String getShowEventName(){
        return type == 2 ? "ugc_video_show_vk" : "ugc_video_show";
    }
    public String getClickEventName(){
        return type == 2 ? "ugc_video_click_vk" : "ugc_video_click";
    }
    public String getDownloadGuideEventName(){
        return type == 2 ? "ugc_video_guide_download_vk" : "ugc_video_guide_download";
    }
    public String getOpenGuideEventName(){
        return type == 2 ? "ugc_video_guide_open_vk" : "ugc_video_guide_open";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The type is the only state, so this one int carries the whole object back through the
        // Parcel constructor.
        dest.writeInt(type);
    }

    protected UGCConfig(Parcel in) {
        this.type = in.readInt();
    }

    public static final Creator<UGCConfig> CREATOR = new Creator<UGCConfig>() {
        @Override
        public UGCConfig createFromParcel(Parcel source) {
            return new UGCConfig(source);
        }

        @Override
        public UGCConfig[] newArray(int size) {
            return new UGCConfig[size];
        }
    };


    /**
     * Builder starts at type 1 like the class field, so build() without setType gives the standard
     * set.
     */
    public static class Builder {
        public int type = 1;

        public Builder setType(int type){
            this.type = type;
            return this;
        }

        public UGCConfig build(){
           return new UGCConfig(type);
        }
    }
}
