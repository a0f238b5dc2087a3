package com.lanreza.vidmate.common.device;

import com.lanreza.vidmate.utils.PrefsUtils;

import java.util.UUID;

public class DeviceIdProvider {

    /**
     * This install's token: made once at random, then kept.
     */
    public static synchronized String getToken() {
        String token = PrefsUtils.getString("device_token");
        if (token == null) {
            token = UUID.randomUUID().toString();
            PrefsUtils.putString("device_token", token);
        }
        return token;
    }
}
