/*
 * Parcelable pair of a post author's nickname and avatar URL, changeable through setters. The
 * public no-arg constructor serves normal creation, and the protected one rebuilds from a parcel,
 * reading the two strings in the order writeToParcel writes them. CREATOR ties the parcel path
 * together.
 */
package com.lanreza.vidmate.model.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The author of a post: the name and the avatar shown with it.
 */
public class UserInfo implements Parcelable {

    private String nickName;
    private String avatarUrl;

    public UserInfo() {
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nickname goes before avatar; swapping the order on one side only would exchange the two
        // on the receiving end.
        dest.writeString(nickName);
        dest.writeString(avatarUrl);
    }

    protected UserInfo(Parcel in) {
        nickName = in.readString();
        avatarUrl = in.readString();
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
