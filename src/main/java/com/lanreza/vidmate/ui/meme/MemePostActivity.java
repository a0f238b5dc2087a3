/*
 * Decodes the image file named by the "imagePath" extra into the preview. On Post, it reads the
 * whole file, Base64-encodes it into the request's image parameter and sends it as url_meme_post.
 * On a JSON reply with status "1", it shows a toast, opens MemeDetailActivity on a one-item list
 * holding the meme parsed from the reply's data, and finishes. A null body, any other reply or an
 * unreadable file shows the failure toast and leaves the screen open.
 */
package com.lanreza.vidmate.ui.meme;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.model.Meme;
import com.lanreza.vidmate.network.ApiRequest;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;
import com.lanreza.vidmate.utils.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Posts a meme just made: shows the picture at "imagePath"; Post sends it to the server, opens the
 * posted meme and closes once it is taken.
 */
public class MemePostActivity extends BaseSkinFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPage(R.layout.meme_post_activity, getString(R.string.meme_post));
        final String path = getIntent().getStringExtra("imagePath");
        ((ImageView) findViewById(R.id.iv_meme)).setImageBitmap(BitmapFactory.decodeFile(path));
        findViewById(R.id.btnPost).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post(new File(path));
            }
        });
    }

    private void post(File file) {
        ApiRequest request = new ApiRequest();
        // The file is read fully into memory before sending. try-with-resources closes the stream
        // even when copying fails.
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream image = new ByteArrayOutputStream();
            FileUtils.copy(in, image);
            // NO_WRAP keeps the encoded image as one line, without the line breaks Base64 would
            // otherwise insert.
            request.params.put("image", Base64.encodeToString(image.toByteArray(), Base64.NO_WRAP));
        } catch (IOException e) {
            Toast.makeText(this, R.string.meme_post_fail, Toast.LENGTH_SHORT).show();
            // An unreadable file stops here, before any request is prepared.
            return;
        }
        request.prepare("url_meme_post", 0, new ApiRequest.ResultCallback() {
            @Override
            public boolean onResult(String body) {
                try {
                    // optString gives an empty string when status is missing, so a missing status
                    // fails the same way as any value other than "1".
                    JSONObject reply = body == null ? null : new JSONObject(body);
                    if (reply != null && "1".equals(reply.optString("status"))) {
                        Toast.makeText(MemePostActivity.this, R.string.meme_post_succ, Toast.LENGTH_SHORT).show();
                        // The reply's meme carries its delete token: its uploader sees it with Delete.
                        MemeDetailActivity.launch(MemePostActivity.this, new ArrayList<>(Collections.singletonList(
                                new Gson().fromJson(reply.optString("data"), Meme.class))), 0);
                        finish();
                        return false;
                    }
                } catch (JSONException e) {
                    // Not a reply: the post failed.
                }
                Toast.makeText(MemePostActivity.this, R.string.meme_post_fail, Toast.LENGTH_SHORT).show();
                return false;
            }
        });
        request.execute();
    }
}
