/*
 * Serializable Gson model of a user in lists. The JSON key "name" fills nickname, and follow is
 * the only field with a setter, so a list can flip it after a follow or unfollow.
 */
package com.lanreza.vidmate.model.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user as lists show them: id, name and avatar.
 */
public class UserSummary implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String nickname;
    @SerializedName("follow")
    private boolean follow;
    @SerializedName("avatar")
    private String avatar;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public String getAvatar() {
        return avatar;
    }
}
