/*
 * Renders one UGCVideo as a banner card in a RecyclerView row. bind stores the video and its
 * position, sizes the card from an aspect ratio carried on the video, colors the mask view and
 * starts the image load. The click listener set up at inflation reads the fields that bind last
 * wrote, so a click reports the most recently bound video and position. Height is left to the
 * parent (MATCH_PARENT), while the width follows the ratio.
 */
package com.lanreza.vidmate.ui.home.itemview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixnobex.library.base.image.ImageLoadListener;
import com.ixnobex.library.base.image.ImageLoader;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.ugc.UGCVideo;
import com.lanreza.vidmate.utils.ColorUtils;
import com.lanreza.vidmate.widgets.ItemCallbacks;

public class UGCCardBannerItem extends FrameLayout implements ItemView<UGCVideo> {

    private ImageView imageView;
    private View maskView;
    private UGCVideo data;
    private GradientDrawable maskDrawable;
    private int itemWidth;
    private int position;
    private RecyclerView.LayoutParams layoutParams;
    private ItemCallbacks.OnItemClickListener<UGCVideo> clickListener;

    public UGCCardBannerItem(@NonNull Context context) {
        this(context, null);
    }

    public UGCCardBannerItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UGCCardBannerItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Runs once, from the constructor. It looks up the image and mask children, which bind later
     * uses without null checks.
     */
    private void initView(Context context) {
        inflate(context, R.layout.home_item_ugc_card_banner_item, this);
        imageView = findViewById(R.id.ugc_img);
        maskView = findViewById(R.id.ugc_img_mask);
        maskDrawable = new GradientDrawable();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(v, imageView, data, position);
                }
            }
        });
    }

    @Override
    public UGCVideo getData() {
        return data;
    }

    @Override
    public void bind(UGCVideo data, int position, int itemWidth, String tag, ImageLoadListener listener, ItemCallbacks.OnItemClickListener<UGCVideo> clickListener) {
        this.data = data;
        this.itemWidth = itemWidth;
        this.position = position;
        this.clickListener = clickListener;
        if (data != null) {
            // Writes the position into the video object itself, not into a copy held by this view.
            data.index = position;
            // Starts square at itemWidth. The width is then scaled by the integers parsed from
            // getDetailUrl() and getThumbnailUrl(). Example: itemWidth 600 with 1280 and 720 gives
            // 600 * 1.777 = 1066 wide. A null, non-numeric or non-positive value leaves the card
            // square.
            int imageWidth = this.itemWidth;
            int imageHeight = this.itemWidth;
            // Scale the width by the video's aspect ratio when both sizes are valid
            try {
                int width = Integer.valueOf(data.getDetailUrl());
                int height = Integer.valueOf(data.getThumbnailUrl());
                if (width > 0 && height > 0) {
                    imageWidth = (int) (imageHeight * (width * 1.0f / height));
                }
            } catch (Exception e) {
            }

            // The params are looked up once and cached for later binds. The cast assumes the
            // parent gives RecyclerView params, and a view with no params yet gets new ones.
            if (layoutParams == null) {
                layoutParams = (RecyclerView.LayoutParams) getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new RecyclerView.LayoutParams(imageWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                }
            }

            // Height is always reset to MATCH_PARENT, so imageHeight only feeds this comparison
            // and the ratio. The row decides the card's real height.
            if (layoutParams.width != imageWidth || layoutParams.height != imageHeight) {
                layoutParams.width = imageWidth;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                setLayoutParams(layoutParams);
            }

            try {
                String path = data.getDescription();
                // The mask color is applied before the load starts. Any exception in this block is
                // printed and bind returns normally, leaving the sizing already done.
                maskDrawable.setColor(getResources().getColor(ColorUtils.getImageBgColor()));
                maskView.setBackgroundDrawable(maskDrawable);
                ImageLoader.getInstance().getLoader().load(path, imageView, listener, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
