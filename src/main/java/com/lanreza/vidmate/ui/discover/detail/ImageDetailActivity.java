/*
 * Shows one image from a list of URLs passed through start, with a title giving its place, such as
 * "3 / 5". start packs the urls, from, id and index into the Intent. onCreate reads back only the
 * urls and the index and loads that single image full screen.
 */
package com.lanreza.vidmate.ui.discover.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnobex.library.base.image.ImageLoader;
import com.ixnobex.library.base.image.ImageOptions;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;

import java.util.ArrayList;

/**
 * The image viewer, in its plainest form: the image tapped, full screen, with its place among the
 * post's images; back closes it.
 */
public class ImageDetailActivity extends BaseSkinFragmentActivity {

    public static void start(Activity activity, ArrayList<String> urls, String from, String id, int index) {
        activity.startActivity(new Intent(activity, ImageDetailActivity.class).putStringArrayListExtra("urls", urls)
                .putExtra("from", from).putExtra("id", id).putExtra("index", index));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> urls = getIntent().getStringArrayListExtra("urls");
        // The index defaults to 0 when the extra is absent.
        int index = getIntent().getIntExtra("index", 0);
        // The title is one-based: index 2 of 5 URLs reads "3 / 5".
        setPage(R.layout.image_detail_activity, (index + 1) + " / " + urls.size());
        ImageLoader.getInstance().getLoader().load(urls.get(index), (ImageView) findViewById(R.id.iv_image), null,
                ImageOptions.defaultOptions());
    }
}
