/*
 * A list cell that shows one picture over a placeholder colour. initView inflates the layout,
 * finds the cover and mask views and installs a click handler. bind fills the views from a
 * UGCVideo and stores the entry, its position and the listener. A tap anywhere on the cell passes
 * the view, the cover image, the stored entry and its position to that listener.
 */
package com.lanreza.vidmate.ugc.widgets;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixnobex.library.base.image.ImageLoader;
import com.ixnobex.library.base.image.ImageOptions;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.manager.UrlManager;
import com.lanreza.vidmate.utils.ColorUtils;
import com.lanreza.vidmate.ugc.UGCVideo;
import com.lanreza.vidmate.widgets.ItemCallbacks;
import com.lanreza.vidmate.widgets.VideoItemView;

public class UGCAdFeedItem extends FrameLayout implements VideoItemView<UGCVideo> {

    private ImageView coverView;
    private View coverMaskView;

    private int position;
    private UGCVideo video;

    /**
     * One drawable is reused across binds; each bind resets only its colour.
     */
    private GradientDrawable background;

    public UGCAdFeedItem(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public UGCAdFeedItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UGCAdFeedItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        inflate(context, R.layout.ugc_video_feed_list_item_ad, this);
        coverView = findViewById(R.id.iv_video_cover);
        coverMaskView = findViewById(R.id.iv_video_cover_mask);
        background = new GradientDrawable();


        // itemClickListener and position are set by bind; before it clicks do nothing.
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

    /**
     * Shows the item's picture over its placeholder colour; a tap goes to the listener.
     */
    public void bind(UGCVideo video, int position, ItemCallbacks.OnItemClickListener<UGCVideo> itemClickListener) {
        this.video = video;
        this.position = position;
        this.itemClickListener = itemClickListener;
        // The placeholder colour is read again on every bind, so a new value from ColorUtils shows
        // on the next rebind.
        background.setColor(getResources().getColor(ColorUtils.getImageBgColor()));
        coverMaskView.setBackgroundDrawable(background);
        // The picture address comes from the description field and passes through UrlManager
        // before loading; video must not be null here.
        ImageLoader.getInstance().getLoader().load(UrlManager.resolveUrl(video.getDescription()), coverView, null,
                ImageOptions.defaultOptions());
    }

    @Override
    public UGCVideo getVideo() {
        return video;
    }

    /**
     * Replaces only the stored entry: the picture, colour and position keep the values from the
     * last bind, while later taps report the new entry.
     */
    @Override
    public void setVideo(UGCVideo video) {
        this.video = video;
    }
}
