/*
 * Holds one app update offer read from JSON through Gson, using the SerializedName keys, together
 * with an UpdateAction and a local checked flag. The object is passed between Android components
 * as a Parcelable. writeToParcel and the Parcel constructor must handle the same fields in the
 * same order. Helper methods classify the attached action by its type string.
 */
package com.lanreza.vidmate.common.update.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * app更新信息
 */
public class AppUpdateInfo implements Parcelable {
    @SerializedName("appver")
    private String appVersion;//版本号
    @SerializedName("promotion_title")
    private String promotionTitle;//字提示
    @SerializedName("content")
    private String content;//更新内容
    @SerializedName("isforce")
    private boolean forced;//是否强制更新
    @SerializedName("url")
    private String url;//下载地址

    @SerializedName("promotion_banner")
    private String promotionBanner;
    private UpdateAction action;
    /**
     * Starts false. It is written to the parcel, so a rebuilt copy keeps the value last set
     * through setChecked.
     */
    private boolean checked = false;//是否被检测过

    public String getAppVersion() {
        return appVersion;
    }

    public String getPromotionTitle() {
        return promotionTitle;
    }

    public String getContent() {
        return content;
    }

    public boolean isForced() {
        return forced;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Gives the same result as isAnalyse() || isSearch(). Calling equals on the literal avoids a
     * crash when getType() returns null. The match is case-sensitive, so "Search" gives false.
     */
    public boolean isAnalyseOrSearch() {
        return (action != null && ("analyse".equals(action.getType()) || "search".equals(action.getType())));
    }

    @SerializedName("button_action")
    private int buttonAction = 1;
    @SerializedName("button_text")
    private String buttonText;
    public int getButtonAction() {
        return buttonAction;
    }

    @SerializedName("md5")
    private String md5;
    @SerializedName("offset")
    private long offset;
    @SerializedName("len")
    private long length;

    public String getMd5() {
        return md5;
    }

    public long getOffset() {
        return offset;
    }

    public long getLength() {
        return length;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public UpdateAction getAction() {
        return action;
    }

    public void setAction(UpdateAction action) {
        this.action = action;
    }

    public boolean isSearch(){
        // True only for a non-null action whose type is exactly "search".
        if(action != null && "search".equals(action.getType())){
            return true;
        }else{
            return false;
        }
    }
    public boolean isAnalyse(){
        // True only for a non-null action whose type is exactly "analyse".
        if(action != null && "analyse".equals(action.getType())){
            return true;
        }else{
            return false;
        }
    }
    public String getPromotionBanner() {
        return promotionBanner;
    }

    public AppUpdateInfo() {
    }

    /**
     * Reads fields in exactly the order that writeToParcel writes them. Moving or inserting a
     * field on only one side shifts every later read and garbles the object. Booleans travel as
     * one byte, and any nonzero byte means true.
     */
    protected AppUpdateInfo(Parcel in) {
        appVersion = in.readString();
        promotionTitle = in.readString();
        content = in.readString();
        forced = in.readByte() != 0;
        url = in.readString();
        buttonAction = in.readInt();
        buttonText = in.readString();
        md5 = in.readString();
        offset = in.readLong();
        length = in.readLong();
        promotionBanner = in.readString();
        // The action is written with writeSerializable, so it must be read back with
        // readSerializable and cast.
        action = (UpdateAction) in.readSerializable();
        checked = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appVersion);
        dest.writeString(promotionTitle);
        dest.writeString(content);
        dest.writeByte(forced ? (byte) 1 : 0);
        dest.writeString(url);
        dest.writeInt(buttonAction);
        dest.writeString(buttonText);
        dest.writeString(md5);
        dest.writeLong(offset);
        dest.writeLong(length);
        dest.writeString(promotionBanner);
        dest.writeSerializable(action);
        dest.writeByte(checked ? (byte) 1 : 0);
    }

    /**
     * Android uses this to rebuild single instances and typed arrays when reading parcels.
     */
    public static final Creator<AppUpdateInfo> CREATOR = new Creator<AppUpdateInfo>() {
        @Override
        public AppUpdateInfo createFromParcel(Parcel in) {
            return new AppUpdateInfo(in);
        }

        @Override
        public AppUpdateInfo[] newArray(int size) {
            return new AppUpdateInfo[size];
        }
    };
}
