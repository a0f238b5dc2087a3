package com.lanreza.vidmate.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lanreza.vidmate.utils.ActivityUtils;
import com.lanreza.vidmate.utils.DensityUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resolves a jump (a URL, a deep link, or JSON with "key" as the URL and "deeplink") to the page to
 * open. A deep link that an installed app takes is opened in that app, and "start_app" returned;
 * one that no app takes gives "not_support_origin_deeplink" when there is no URL to fall back on.
 */
public class DeepLinkResolver {

    public static String resolve(Context context, String jump) {
        if (TextUtils.isEmpty(jump)) {
            return "";
        }
        String url;
        String deeplink;
        try {
            JSONObject json = new JSONObject(jump);
            url = json.optString("key");
            deeplink = json.optString("deeplink");
        } catch (JSONException e) {
            boolean web = DensityUtils.isUrl(jump);
            url = web ? jump : "";
            deeplink = web ? "" : jump;
        }
        if (!TextUtils.isEmpty(deeplink)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                ActivityUtils.start(context, intent);
                return "start_app";
            }
            if (TextUtils.isEmpty(url)) {
                return "not_support_origin_deeplink";
            }
        }
        return url;
    }
}
