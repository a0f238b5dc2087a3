/*
 * Shows one moment in a feed. bind stores the data, position and click listener, fills the title
 * and view count, sizes the cover to the video's aspect ratio, and starts image loads for the
 * cover and the author avatar. The click handler reads the stored fields at click time, so it uses
 * whatever the latest bind or setVideo left. applyFeedEvent and matchesVideoId compare a video id
 * with the bound item's id, to hide or show this view or to find it.
 */
package com.lanreza.vidmate.ugc.widgets;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnobex.library.base.image.ImageLoadListener;
import com.ixnobex.library.base.image.ImageLoader;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.model.card.MomentData;
import com.lanreza.vidmate.model.events.UGCFeedEvent;
import com.lanreza.vidmate.utils.CountFormatter;
import com.lanreza.vidmate.utils.ColorUtils;
import com.lanreza.vidmate.widgets.VideoItemView;
import com.lanreza.vidmate.widgets.ItemCallbacks;

public class UGCVideoFeedItem extends ConstraintLayout implements VideoItemView<MomentData> {

    private ImageView ivAvatar;
    private ImageView ivCover;
    private ImageView ivAuthorCover;
    private TextView tvTitle;
    private TextView tvAuthorName;
    private TextView tvLike;
    private TextView tvPlay;
    private ImageView ivLike;
    private MomentData video;
    private int position;
    private ItemCallbacks.OnItemClickListener<MomentData> clickListener;
    private int itemWidth;
    private ConstraintLayout.LayoutParams coverLayoutParams;

    public UGCVideoFeedItem(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public UGCVideoFeedItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public UGCVideoFeedItem(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Inflates the layout into this view and caches its child views; the avatar background is set
     * once here, not on each bind.
     */
    private void initViews(Context context) {
        inflate(context, R.layout.ugc_video_feed_list_item, this);
        ivCover = (ImageView) findViewById(R.id.iv_video_cover);
        ivAuthorCover = (ImageView) findViewById(R.id.iv_author_cover);
        tvTitle = (TextView) findViewById(R.id.tv_video_title);
        tvAuthorName = (TextView) findViewById(R.id.tv_author_name);
        tvLike = (TextView) findViewById(R.id.tv_video_like);
        ivLike = (ImageView) findViewById(R.id.iv_video_like);
        tvPlay = (TextView) findViewById(R.id.tv_video_play);
        ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
        ImageView ivAvatarBg = (ImageView) findViewById(R.id.iv_avatar_bg);
        ivAvatarBg.setImageResource(ColorUtils.getAvatarBgRes());

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null) {
                    // Passes the cover ImageView along with the clicked view, the model and the
                    // position.
                    clickListener.onItemClick(v, ivCover, video, position);
                }
            }
        });
    }

    public void bind(MomentData video, int itemWidth, final int position,
                     ImageLoadListener coverLoadListener, ImageLoadListener authorLoadListener, ItemCallbacks.OnItemClickListener<MomentData> clickListener) {
        this.video = video;
        this.position = position;
        this.itemWidth = itemWidth;
        this.clickListener = clickListener;

        // Made visible first, so a view hidden earlier by applyFeedEvent shows again when reused;
        // with a null video, the old text and images stay.
        setVisibility(VISIBLE);

        if(video == null) {
            return;
        }

        tvTitle.setText(video.getTitle());
        tvPlay.setText(String.format(getContext().getString(R.string.format_moment_views), CountFormatter.format(video.getViewCount())));

        // Height defaults to itemWidth, giving a square cover; with itemWidth 360 and a 720x1280
        // video it becomes 360 * 1280 / 720 = 640.
        int width = itemWidth;
        int height = itemWidth;
        // Non-numeric width or height strings throw and are ignored, and zero or negative sizes
        // are skipped; both cases leave the square default.
        try {
            int videoWidth = Integer.valueOf(video.getWidth());
            int videoHeight = Integer.valueOf(video.getHeight());
            if(videoWidth > 0 && videoHeight > 0) {
                height = (int) (itemWidth * (videoHeight * 1.0f / videoWidth));
            }
        } catch (Exception e) {
        }

        // The cover's own LayoutParams are fetched once and reused across binds.
        if(coverLayoutParams == null) {
            coverLayoutParams = (ConstraintLayout.LayoutParams) ivCover.getLayoutParams();
            if(coverLayoutParams == null) {
                coverLayoutParams = new ConstraintLayout.LayoutParams
                        (ConstraintLayout.LayoutParams.MATCH_PARENT, height);
            }
        }

        if(coverLayoutParams.width != width || coverLayoutParams.height != height) {
            coverLayoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
            coverLayoutParams.height = height;
            ivCover.setLayoutParams(coverLayoutParams);
        }

        // A failing cover load is printed and does not stop the avatar load below.
        try {
            String coverUrl = video.getImg_big();
            ImageLoader.getInstance().getLoader().load(coverUrl, ivCover, coverLoadListener, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ImageLoader.getInstance().getLoader().load(video.getAuthor().getAvatar(), ivAvatar, authorLoadListener, null);
    }

    /**
     * False when either id is missing.
     */
    public boolean matchesVideoId(String videoId) {
        return video != null && videoId != null && videoId.equals(video.getId());
    }

    @Override
    public MomentData getVideo() {
        return video;
    }

    @Override
    public void setVideo(MomentData video) {
        // Replaces the model without touching the views; only the click handler and the id checks
        // see the change.
        this.video = video;
    }

    /**
     * Returns true only when the event targets this item and hides it; a show event for this item
     * makes it visible but still returns false, and events for other ids change nothing.
     */
    public boolean applyFeedEvent(UGCFeedEvent event) {
        if(event != null && this.video != null && event.pVideoId != null && event.pVideoId.equals(this.video.getId())) {
            if(!event.pShow) {
                setVisibility(INVISIBLE);
                return true;
            }
            setVisibility(VISIBLE);
        }
        return false;
    }
}
