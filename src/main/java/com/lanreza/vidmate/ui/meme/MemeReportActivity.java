/*
 * Lists the reasons from the meme_report_reasons array; launch passes the meme's id in as an
 * extra. Each tap sends a url_meme_report request carrying that id and the tapped reason's text. A
 * non-null reply body counts as success: the success toast shows and the screen closes. A null
 * body shows the failure toast and keeps the list open for another try.
 */
package com.lanreza.vidmate.ui.meme;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.network.ApiRequest;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;

/**
 * Reports a meme: a tap on a reason sends it to the server with the meme's id, and closes.
 */
public class MemeReportActivity extends BaseSkinFragmentActivity {

    public static void launch(Activity activity, String id) {
        activity.startActivity(new Intent(activity, MemeReportActivity.class).putExtra("id", id));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPage(R.layout.list_activity, getString(R.string.meme_report));
        final String[] reasons = getResources().getStringArray(R.array.meme_report_reasons);
        ListView list = (ListView) findViewById(R.id.lv_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, reasons));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ApiRequest request = new ApiRequest();
                // The reason is sent as its displayed text, taken from the same array the list
                // shows, so the tapped position picks the matching string.
                request.params.put("id", getIntent().getStringExtra("id")).put("reason", reasons[position]);
                request.prepare("url_meme_report", 0, new ApiRequest.ResultCallback() {
                    @Override
                    public boolean onResult(String body) {
                        Toast.makeText(MemeReportActivity.this, body == null ? R.string.meme_report_fail
                                : R.string.meme_report_succ, Toast.LENGTH_SHORT).show();
                        if (body != null) {
                            finish();
                        }
                        return false;
                    }
                });
                request.execute();
            }
        });
    }
}
