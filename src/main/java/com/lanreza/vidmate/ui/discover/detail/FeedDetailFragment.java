/*
 * Fills the post detail layout once, in onCreateView, from the PostInfo passed under "post_info"
 * in the fragment's arguments. Without arguments or a post, the layout is returned unfilled. The
 * author row is filled only when the post has user info. The text is the original summary for
 * forwarded posts and the post's own content otherwise. The video cover is shown only when the
 * post has video info.
 */
package com.lanreza.vidmate.ui.discover.detail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnobex.library.base.image.ImageLoader;
import com.ixnobex.library.base.image.ImageOptions;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.model.user.PostInfo;
import com.lanreza.vidmate.widgets.NineGridLayout;

/**
 * A post in full: its author, its text, its images in a grid or its video's cover, and its counts.
 */
public class FeedDetailFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.feed_detail_fragment, container, false);
        PostInfo post = getArguments() == null ? null : (PostInfo) getArguments().getParcelable("post_info");
        if (post == null) {
            return view;
        }
        // Without user info, the author name and avatar stay as the layout has them. Otherwise the
        // avatar is loaded with img_head as its default image.
        if (post.userInfo != null) {
            ((TextView) view.findViewById(R.id.tv_author)).setText(post.userInfo.getNickName());
            ImageLoader.getInstance().getLoader().load(post.userInfo.getAvatarUrl(), (ImageView) view.findViewById(R.id.iv_avatar),
                    null, ImageOptions.withDefaultImage(R.drawable.img_head));
        }
        ((TextView) view.findViewById(R.id.tv_content)).setText(post.isForwarded ? post.originSummary : post.content);
        ((NineGridLayout) view.findViewById(R.id.nine_grid)).setUrlList(post.imagesList);
        // The cover is made visible only here, so a post without video keeps the visibility the
        // layout gives it.
        if (post.videoInfo != null) {
            ImageView cover = (ImageView) view.findViewById(R.id.iv_video_cover);
            cover.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().getLoader().load(post.videoInfo.coverImgUrl, cover, null, ImageOptions.defaultOptions());
        }
        ((TextView) view.findViewById(R.id.tv_counts)).setText(getString(R.string.post_counts, post.likedCount,
                post.commentsCount, post.shareCount));
        return view;
    }

    /**
     * Back on the post: nothing of the post's own to close first, so the screen handles it.
     */
    public boolean handleBackPressed() {
        // Returning false lets the host screen go on with its own back handling.
        return false;
    }
}
