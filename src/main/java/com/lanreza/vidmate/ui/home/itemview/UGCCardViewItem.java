/*
 * Renders one UGCVideo as a regular card: an image, a title, two formatted counts and a darkening
 * strip at the bottom. It works like the banner card. bind stores the video and position for the
 * click listener, then sizes the width from an aspect ratio carried on the video, with height left
 * to the parent. Last, it colors the mask and starts the image load.
 */
package com.lanreza.vidmate.ui.home.itemview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnobex.library.base.image.ImageLoadListener;
import com.ixnobex.library.base.image.ImageLoader;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.ugc.UGCHelper;
import com.lanreza.vidmate.ugc.UGCVideo;
import com.lanreza.vidmate.utils.ColorUtils;
import com.lanreza.vidmate.widgets.ItemCallbacks;

public class UGCCardViewItem extends RelativeLayout implements ItemView<UGCVideo> {

    private ImageView imageView;
    private View maskView;
    private TextView titleView;

    private TextView seeView;
    private TextView likeView;

    private UGCVideo data;
    private GradientDrawable maskDrawable;
    private int itemWidth;
    private int position;
    private RecyclerView.LayoutParams layoutParams;
    private ItemCallbacks.OnItemClickListener<UGCVideo> clickListener;

    public UGCCardViewItem(Context context) {
        this(context, null);
    }

    public UGCCardViewItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UGCCardViewItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.home_item_ugc_card_item, this);
        imageView = findViewById(R.id.ugc_img);
        maskView = findViewById(R.id.ugc_img_mask);
        titleView = findViewById(R.id.ugc_title_tv);
        seeView = findViewById(R.id.ugc_see);
        likeView = findViewById(R.id.ugc_like);
        // One mask drawable is kept per view and recolored on each bind instead of being rebuilt.
        maskDrawable = new GradientDrawable();

        // Bottom shade: transparent to 30% black
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0, 0x4D000000});

        findViewById(R.id.ugc_bottom_view).setBackgroundDrawable(drawable);
        // Reads data and position at click time, so it reports whatever bind stored last, or null
        // data before any bind.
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
            // Writes the position into the video object itself.
            data.index = position;

            // The title comes from getCoverUrl(). The like and see counts are the strings from
            // getShareUrl() and getVideoUrl(), each passed through UGCHelper.formatCount.
            titleView.setText(data.getCoverUrl());
            likeView.setText(UGCHelper.formatCount(data.getShareUrl()));
            seeView.setText(UGCHelper.formatCount(data.getVideoUrl()));


            // Starts square. Example: itemWidth 400 with parsed values 720 and 1280 gives 400 *
            // 0.5625 = 225 wide. Unparseable or non-positive values keep the card square.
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

            // Cached after the first bind. The cast requires RecyclerView params from the parent,
            // and a view with no params yet gets new ones.
            if (layoutParams == null) {
                layoutParams = (RecyclerView.LayoutParams) getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new RecyclerView.LayoutParams(imageWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                }
            }

            // Only the width follows the ratio; the height is always reset to MATCH_PARENT.
            if (layoutParams.width != imageWidth || layoutParams.height != imageHeight) {
                layoutParams.width = imageWidth;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                setLayoutParams(layoutParams);
            }

            // Any exception from the color lookup or the load is printed and swallowed, leaving
            // the texts and size already set.
            try {
                String path = data.getDescription();
                maskDrawable.setColor(getResources().getColor(ColorUtils.getImageBgColor()));
                maskView.setBackgroundDrawable(maskDrawable);
                ImageLoader.getInstance().getLoader().load(path, imageView, listener, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
