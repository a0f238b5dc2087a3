package com.lanreza.vidmate.ui.special;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;
import com.lanreza.vidmate.utils.ActivityUtils;

/**
 * A list page (a special topic, a movie, show or music list), in its plainest form: its title and
 * the id it was opened with; back closes it.
 */
public class SpecialActiviy extends BaseSkinFragmentActivity {

    public static void start(Context context, String id, String title) {
        Intent intent = new Intent(context, SpecialActiviy.class).putExtra("id", id).putExtra("title", title);
        ActivityUtils.start(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPage(R.layout.plain_activity, getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.tvContent)).setText(getIntent().getStringExtra("id"));
    }
}
