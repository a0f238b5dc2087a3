package com.power;

import android.app.Service;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the power plugin's service (the plugin jar can't be had): it only records the
 * service it runs on.
 */
public class PowerService {

    private Service host;

    public static PowerService getInstance(Context context) {
        return new PowerService();
    }

    public void onCreate(Service host) {
        this.host = host;
        Log.i("PowerService", "running on " + host);
    }

    public Service getHost() {
        return host;
    }
}
