package com.lanreza.vidmate.common.device;

import android.provider.Settings;

import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.utils.PrefsUtils;

import java.util.UUID;

public class DeviceIdProvider {

    /** This install's id, in hex. */
    public static String getDeviceId() {
        return getToken().replace("-", "");
    }

    /** The id reports name this install by. */
    public static String getReportId() {
        return getDeviceId();
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(VidmateApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The Google advertising id, which comes from Google Play services: not on this app's device,
     * so null.
     */
    public static String getGaid() {
        return null;
    }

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
