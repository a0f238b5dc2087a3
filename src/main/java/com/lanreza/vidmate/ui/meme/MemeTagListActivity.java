/*
 * Requests url_meme_list for the tag passed through start. When a reply arrives, it fills the list
 * with each meme's share message. The memes are parsed from the reply's data array with Gson and
 * kept in the same order as the rows, so a tapped row's position is that meme's index when the
 * whole list goes to MemeDetailActivity. The screen's title comes from the "title" extra.
 */
package com.lanreza.vidmate.ui.meme;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.model.Meme;
import com.lanreza.vidmate.network.ApiRequest;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;
import com.lanreza.vidmate.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The memes of one tag, from the server, by their messages; a tap opens them in the meme detail.
 */
public class MemeTagListActivity extends BaseSkinFragmentActivity {

    public static void start(Context context, String tag, String type, String referer, String title) {
        Intent intent = new Intent(context, MemeTagListActivity.class).putExtra("tag", tag).putExtra("type", type)
                .putExtra("referer", referer).putExtra("title", title);
        ActivityUtils.start(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPage(R.layout.list_activity, getIntent().getStringExtra("title"));
        final ListView list = (ListView) findViewById(R.id.lv_list);
        ApiRequest request = new ApiRequest();
        request.params.put("tag", getIntent().getStringExtra("tag"));
        request.prepare("url_meme_list", 0, new ApiRequest.ResultCallback() {
            @Override
            public boolean onResult(String body) {
                if (body == null) {
                    // A null body leaves the list empty, with no message and no retry.
                    return false;
                }
                JsonObject reply = JsonParser.parseString(body).getAsJsonObject();
                // The memes are copied into an ArrayList, which is the list type passed on to
                // MemeDetailActivity.launch.
                final ArrayList<Meme> memes = new ArrayList<>(Arrays.asList(new Gson().fromJson(reply.get("data"), Meme[].class)));
                ArrayList<String> messages = new ArrayList<>();
                for (Meme meme : memes) {
                    messages.add(meme.getShare_msg());
                }
                list.setAdapter(new ArrayAdapter<>(MemeTagListActivity.this, android.R.layout.simple_list_item_1, messages));
                // The listener is set only once the data has arrived, so taps before the reply do
                // nothing.
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        MemeDetailActivity.launch(MemeTagListActivity.this, memes, position);
                    }
                });
                return false;
            }
        });
        request.execute();
    }
}
