/*
 * Opens an app's detail page and shows the key it was started with as plain text under a fixed
 * title; start packs key and referer into the intent as extras, and onCreate reads back only key.
 */
package com.lanreza.vidmate.ui.nineapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;
import com.lanreza.vidmate.utils.ActivityUtils;

/**
 * An app's detail page, in its plainest form: the app it was opened with; back closes it.
 */
public class NineAppsDetailActivity extends BaseSkinFragmentActivity {

    /**
     * Going through this keeps the extra names in step with what onCreate reads; referer is
     * carried along but not read in this class.
     */
    public static void start(Context context, String key, String referer) {
        Intent intent = new Intent(context, NineAppsDetailActivity.class).putExtra("key", key).putExtra("referer", referer);
        ActivityUtils.start(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPage(R.layout.plain_activity, getString(R.string.app_detail_title));
        ((TextView) findViewById(R.id.tvContent)).setText(getIntent().getStringExtra("key"));
    }
}
