package com.lanreza.vidmate.ui.meme;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;
import com.lanreza.vidmate.utils.ActivityUtils;

/**
 * The memes of one tag, in its plainest form: the tag's title and id; back closes it.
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
        setPage(R.layout.plain_activity, getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.tvContent)).setText(getIntent().getStringExtra("tag"));
    }
}
