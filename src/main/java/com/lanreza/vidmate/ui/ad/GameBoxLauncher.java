/*
 * Builds an Intent for the ad SDK's main screen that carries the caller's from, type and id, and
 * starts it through ActivityUtils. When an id is given, it also adds a JSON "data" extra holding
 * the game page's address and the id.
 */
package com.lanreza.vidmate.ui.ad;

import android.content.Context;
import android.content.Intent;

import com.calvilio.adsdk.activity.AdMainActivity;
import com.lanreza.vidmate.common.AppConfig;
import com.lanreza.vidmate.manager.UrlManager;
import com.lanreza.vidmate.utils.ActivityUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the game lobby on a game: the lobby screen loads the game's page named in its "data".
 */
public class GameBoxLauncher {

    public static void launch(Context context, String from, String type, String id) {
        Intent intent = new Intent(context, AdMainActivity.class).putExtra("from", from).putExtra("type", type).putExtra("id", id);
        // Without an id the "data" extra is left out.
        if (id != null) {
            try {
                // Example: with id "42", the address is the resolved url_ad_sdk base followed by
                // /games/42.html.
                String url = UrlManager.resolveUrl(AppConfig.getString("url_ad_sdk")) + "/games/" + id + ".html";
                intent.putExtra("data", new JSONObject().put("url", url).put("id", id).toString());
            } catch (JSONException e) {
                // Only string values go in under fixed keys, so put is not expected to fail; if it
                // does, the error is rethrown unchecked.
                throw new IllegalStateException(e);
            }
        }
        ActivityUtils.start(context, intent);
    }
}
