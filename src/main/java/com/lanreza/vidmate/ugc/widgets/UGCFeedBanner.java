package com.lanreza.vidmate.ugc.widgets;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.ugc.UGCVideo;
import com.lanreza.vidmate.widgets.ItemCallbacks;
import com.lanreza.vidmate.widgets.VideoItemView;

/**
 * Banner-style entry in the UGC feed; a click passes the cover view, current video and position to
 * the item listener when one is set.
 */
public class UGCFeedBanner extends FrameLayout implements VideoItemView<UGCVideo> {
    private ImageView coverView;
    private View coverMaskView;

    private int position;
    private UGCVideo video;

    private GradientDrawable background;

    public UGCFeedBanner(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public UGCFeedBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UGCFeedBanner(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        inflate(context, R.layout.ugc_video_feed_list_banner, this);
        coverView = findViewById(R.id.iv_video_cover);
        coverMaskView = findViewById(R.id.iv_video_cover_mask);
        background = new GradientDrawable();


        // itemClickListener and position are never assigned in this class, so the listener stays
        // null and clicks do nothing unless they are set elsewhere.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener != null){
                    itemClickListener.onItemClick(v, coverView, video, position);
                }
            }
        });
    }

    private ItemCallbacks.OnItemClickListener<UGCVideo> itemClickListener;

    @Override
    public UGCVideo getVideo() {
        return video;
    }

    /**
     * Stores the video only; the view is not rebound or redrawn here.
     */
    @Override
    public void setVideo(UGCVideo video) {
        this.video = video;
    }
}
