/*
 * Fetches settings from the server through one ApiRequest and copies every entry of the response's
 * "data" object into AppConfig as a string under the same key. The callback is handed to prepare
 * before execute is called.
 */
package com.lanreza.vidmate.manager.config;

import com.lanreza.vidmate.common.AppConfig;
import com.lanreza.vidmate.network.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Brings the settings that the server changed into AppConfig.
 */
public class ConfigSyncManager {

    public static void sync() {
        ApiRequest request = new ApiRequest();
        request.prepare("url_config", 0, new ApiRequest.ResultCallback() {
            @Override
            public boolean onResult(String body) {
                try {
                    JSONObject config = new JSONObject(body).getJSONObject("data");
                    for (Iterator<String> keys = config.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        // Entries are stored one at a time, so a failure on a later entry leaves
                        // the earlier ones written even though the callback returns false.
                        AppConfig.putString(key, config.getString(key));
                    }
                    return true;
                } catch (JSONException | NullPointerException e) {
                    return false;
                }
            }
        });
        request.execute();
    }
}
