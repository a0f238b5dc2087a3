/*
 * Hosts a single FeedDetailFragment. onCreate copies the launch intent's extras into fields.
 * addDetailFragment packs them into the fragment's argument bundle under the same keys and hands
 * it to replaceFragmentNow with the info_frame container. onBackPressed lets that fragment consume
 * the back key first. The fields are written only in onCreate and read only when the fragment is
 * built, so they must be filled before addDetailFragment runs.
 */
package com.lanreza.vidmate.ui.discover.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.eventbus.EventBusSkinFragmentActivity;
import com.lanreza.vidmate.model.user.PostInfo;

public class FeedDetailActivity extends EventBusSkinFragmentActivity {
    private FeedDetailFragment detailFragment;

    private PostInfo postInfo;
    private boolean commentBtn;
    private int postItemType;
    private String from;
    private String postId;

    private int videoPos;
    private int postInfoPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info_activity);
        Intent intent = getIntent();
        if (intent != null) {
            postInfo = intent.getParcelableExtra("post_info");
            postItemType = intent.getIntExtra("post_item_type", 0);
            from = intent.getStringExtra("from");
            commentBtn = intent.getBooleanExtra("comment_btn", false);
            postId = intent.getStringExtra("post_id");
            videoPos = intent.getIntExtra("KEY_VIDEO_POS", 0);
            postInfoPos = intent.getIntExtra("KEY_POSTINFO_POS", 0);

        }
        // This runs even when there is no intent, in which case the fragment gets null, zero and
        // false defaults.
        addDetailFragment();
    }

    /**
     * Only delegates to the superclass and changes nothing.
     */
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    /**
     * The fragment gets its arguments with or without post_info, so post_id alone is forwarded
     * too.
     */
    private void addDetailFragment() {
        // An existing fragment is reused, so a second call only places it again; its arguments are
        // set just once.
        if (detailFragment == null) {
            detailFragment = new FeedDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("post_info", postInfo);
            bundle.putInt("post_item_type", postItemType);
            bundle.putString("from", from);
            bundle.putBoolean("comment_btn", commentBtn);
            bundle.putInt("KEY_VIDEO_POS", videoPos);
            bundle.putInt("KEY_POSTINFO_POS", postInfoPos);

            // A null or empty id leaves the post_id key out of the bundle entirely rather than
            // storing an empty value.
            if (!TextUtils.isEmpty(postId)) {
                bundle.putString("post_id", postId);
            }
            detailFragment.setArguments(bundle);
        }
        replaceFragmentNow(detailFragment, R.id.info_frame);
    }

    @Override
    public void onBackPressed() {
        // When no fragment exists, the back press is dropped, since neither branch reaches
        // super.onBackPressed.
        if (detailFragment != null) {
            // The fragment gets the first chance to consume the back press
            if (!detailFragment.handleBackPressed()) {
                super.onBackPressed();
            }
        }
    }
}
