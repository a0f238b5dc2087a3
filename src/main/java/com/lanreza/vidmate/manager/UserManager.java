package com.lanreza.vidmate.manager;

import com.google.gson.Gson;
import com.lanreza.vidmate.model.user.BaseResponse;
import com.lanreza.vidmate.network.ApiRequest;
import com.lanreza.vidmate.ui.user.LoginEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The signed-in user. Sign-in is a service not rebuilt here: the user is logged out until
 * onLogin is told of a login (only tests do).
 */
public class UserManager {

    private static final UserManager instance = new UserManager();

    private String userId;

    public static UserManager getInstance() {
        return instance;
    }

    public boolean isLoggedIn() {
        return userId != null;
    }

    /** A login ended: with a user id it succeeded, with null it failed. */
    public void onLogin(String userId) {
        this.userId = userId;
        EventBus.getDefault().post(new LoginEvent(userId != null));
    }

    /** Follows the user on the server; the callback gets the server's BaseResponse. */
    public void follow(String followUserId, final ApiCallback callback) {
        ApiRequest request = new ApiRequest();
        request.params.put("uid", userId);
        request.params.put("follow_uid", followUserId);
        request.prepare("url_user_follow", 0, new ApiRequest.ResultCallback() {
            @Override
            public boolean onResult(String body) {
                if (body == null) {
                    callback.onFailure("Network error");
                } else {
                    callback.onSuccess(new Gson().fromJson(body, BaseResponse.class));
                }
                return false;
            }
        });
        request.execute();
    }
}
