package com.lanreza.vidmate.ui.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;
import com.lanreza.vidmate.utils.ActivityUtils;

/**
 * The detail page of a video, movie, show or album, in its plainest form: the id it was opened
 * with; back closes it.
 */
public class VideoDetailActivity extends BaseSkinFragmentActivity {

    public static void start(Context context, String id, String abtag, String clickArgs, String referer) {
        Intent intent = new Intent(context, VideoDetailActivity.class)
                .putExtra("id", id).putExtra("abtag", abtag).putExtra("click_args", clickArgs).putExtra("referer", referer);
        ActivityUtils.start(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPage(R.layout.plain_activity, getString(R.string.detail_title));
        ((TextView) findViewById(R.id.tvContent)).setText(getIntent().getStringExtra("id"));
    }
}
