package com.lanreza.vidmate.model.user;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to a user action: 1000 is success.
 */
public class BaseResponse {
    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
