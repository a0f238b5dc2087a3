/*
 * Keeps per-kind lists of pages as a JSON array of {title, url} objects in the private preferences
 * file "browser_pages", with the kind as key. add rebuilds the array with the new page first and
 * drops older entries with the same url. onCreate reads the same key, shows the titles, and opens
 * the tapped row's url through BrowserLauncher. Titles and urls go into two lists in the same
 * order, so a row's position indexes both.
 */
package com.lanreza.vidmate.browser.control.actions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.browser.launcher.BrowserLauncher;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;
import com.lanreza.vidmate.utils.ActivityUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The browser's bookmarks or history, newest first; a tap opens the page in the browser.
 */
public class BrowserPagesActivity extends BaseSkinFragmentActivity {

    /**
     * Both values serve as the intent's "kind" extra and as the preference key the list is stored
     * under.
     */
    public static final String BOOKMARK = "bookmark";
    public static final String HISTORY = "history";

    public static void start(Context context, String kind) {
        ActivityUtils.start(context, new Intent(context, BrowserPagesActivity.class).putExtra("kind", kind));
    }

    /** Keeps the page at the top of the list, once. */
    public static void add(Context context, String kind, String title, String url) {
        JSONArray pages = new JSONArray();
        try {
            pages.put(new JSONObject().put("title", title).put("url", url));
            JSONArray old = pages(context, kind);
            for (int i = 0; i < old.length(); i++) {
                // Example: with [A, B] stored, adding B again gives [B, A]; entries are matched by
                // url only, so the new title replaces the old one.
                if (!url.equals(old.getJSONObject(i).getString("url"))) {
                    pages.put(old.getJSONObject(i));
                }
            }
        } catch (JSONException e) {
            // On a JSON error nothing is written, so the stored list stays as it was.
            return;
        }
        context.getSharedPreferences("browser_pages", MODE_PRIVATE).edit().putString(kind, pages.toString()).apply();
    }

    private static JSONArray pages(Context context, String kind) throws JSONException {
        // A kind that was never saved reads as "[]", an empty list.
        return new JSONArray(context.getSharedPreferences("browser_pages", MODE_PRIVATE).getString(kind, "[]"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String kind = getIntent().getStringExtra("kind");
        // Any kind other than BOOKMARK, null included, gets the history title.
        setPage(R.layout.list_activity,
                getString(BOOKMARK.equals(kind) ? R.string.browser_dlg_bookmark : R.string.browser_dlg_history));
        final List<String> titles = new ArrayList<>();
        final List<String> urls = new ArrayList<>();
        try {
            JSONArray pages = pages(this, kind);
            for (int i = 0; i < pages.length(); i++) {
                titles.add(pages.getJSONObject(i).getString("title"));
                urls.add(pages.getJSONObject(i).getString("url"));
            }
        } catch (JSONException e) {
            // With titles empty the list shows no rows, so any urls read before the error are
            // never reached.
            titles.clear();
        }
        ListView list = (ListView) findViewById(R.id.lv_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BrowserLauncher.open(BrowserPagesActivity.this, urls.get(position), kind, false, kind, null, false);
            }
        });
    }
}
