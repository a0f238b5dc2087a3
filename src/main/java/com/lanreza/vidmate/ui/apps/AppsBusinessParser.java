package com.lanreza.vidmate.ui.apps;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a page of promoted apps: {"title": .., "data": [apps]}.
 */
public class AppsBusinessParser {

    /**
     * The page's apps, under the reply's title when titles are wanted and the page is the first
     * (offset, the count of items already shown, is 0); null when the reply has no list.
     */
    public static List<AppsBusinessData> parse(int offset, String result, boolean withTitle) {
        JsonObject reply = JsonParser.parseString(result).getAsJsonObject();
        if (!reply.has("data")) {
            return null;
        }
        JsonArray apps = reply.getAsJsonArray("data");
        List<AppsBusinessData> list = new ArrayList<>();
        if (withTitle && offset == 0 && reply.has("title") && apps.size() > 0) {
            list.add(AppsBusinessData.title(reply.get("title").getAsString()));
        }
        Gson gson = new Gson();
        for (JsonElement app : apps) {
            list.add(gson.fromJson(app, AppsBusinessData.class));
        }
        return list;
    }
}
