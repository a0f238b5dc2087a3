/*
 * Sets an image view's height to its measured width times a styleable ratio plus a fixed
 * bottom-layout height, then caps it so header, top margin, this view and the bottom area fit
 * within a limit read from AppConfig. The constructor loads the ratio and four pixel sizes once,
 * and onMeasure uses them to write the result into the layout params.
 */
package com.lanreza.vidmate.ui.offlinevideos.card;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.AppConfig;

public class AutoScaleImageView extends ImageView
{
    /**
     * Multiplier applied to the measured width; getFloat falls back to 1.0 when the attribute is
     * not set.
     */
    private float scaleRatio = 1.0f;

    /**
     * These defaults are overwritten from dimension resources in the three-argument constructor,
     * which the other constructors reach through chaining.
     */
    private int headerHeight = 100;

    private int marginTop = 40;

    private int bottomLayoutHeight = 152;

    private int bottomHeight = 260;

    public AutoScaleImageView(Context context)
    {
        this(context, null);
    }

    public AutoScaleImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public AutoScaleImageView(Context context, AttributeSet attrs,
            int defStyle)
    {
        super(context, attrs, defStyle);
        TypedArray typeArray = context.obtainStyledAttributes(attrs,
                R.styleable.card, 0, 0);
        scaleRatio = typeArray.getFloat(R.styleable.card_scaleRatio, 1.0f);
        typeArray.recycle();

        headerHeight = context.getResources().getDimensionPixelSize(
                R.dimen.header_height);
        marginTop = context.getResources().getDimensionPixelSize(
                R.dimen.offline_videos_card_margin_top);
        bottomLayoutHeight = context.getResources().getDimensionPixelSize(
                R.dimen.offline_videos_card_bottom_layout);
        bottomHeight = context.getResources().getDimensionPixelSize(
                R.dimen.offline_videos_card_bottom_height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        /**
         * 设置比例，按照宽度 * 比例的关系
         */
        int width = getMeasuredWidth();
        // Example: width 600, ratio 0.5 and bottomLayoutHeight 152 give 300 + 152 = 452.
        int height = (int) (width * scaleRatio) + bottomLayoutHeight;

        int screenHeight = AppConfig.getInt("h");
        // With header 100, margin 40, bottom 260 and a limit of 800, the sum is 100 + 40 + 300 +
        // 152 + 260 = 852, so the height becomes 800 - 400 = 400, which still includes the bottom
        // layout's share.
        if ((headerHeight + marginTop + (int) (width * scaleRatio) + bottomLayoutHeight + bottomHeight) > screenHeight)
        {
            height = screenHeight
                    - (headerHeight + marginTop + bottomHeight);
        }

        // Requires the view to already have layout params from its parent; otherwise the
        // assignment below throws a NullPointerException.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = height;
        setLayoutParams(params);
    }

}
