/*
 * Sets a relative layout's height to its measured width times a styleable ratio, then shrinks it
 * so header, top margin, this layout, the bottom layout and the bottom area fit within a limit
 * read from AppConfig. Unlike the image view variant, the bottom layout height is not added to
 * this view's own height but is reserved outside it.
 */
package com.lanreza.vidmate.ui.offlinevideos.card;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.AppConfig;

public class AutoScaleRelativeLayout extends RelativeLayout
{
    /**
     * Multiplier applied to the measured width; getFloat falls back to 1.0 when the attribute is
     * not set.
     */
    private float scaleRatio = 1.0f;

    /**
     * These defaults are replaced from dimension resources in the three-argument constructor,
     * which every other constructor reaches.
     */
    private int headerHeight = 100;

    private int marginTop = 40;

    private int bottomLayoutHeight = 152;

    private int bottomHeight = 260;

    public AutoScaleRelativeLayout(Context context)
    {
        this(context, null);
    }

    public AutoScaleRelativeLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public AutoScaleRelativeLayout(Context context, AttributeSet attrs,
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
        // Example: width 600 and ratio 0.5 give 300.
        int height = (int) (width * scaleRatio);
        int screenHeight = AppConfig.getInt("h");
        // With header 100, margin 40, bottom layout 152, bottom 260 and a limit of 800, the sum
        // 852 exceeds it, so the height becomes 800 - 552 = 248.
        if ((headerHeight + marginTop + height + bottomLayoutHeight + bottomHeight) > screenHeight)
        {
            height = screenHeight
                    - (headerHeight + marginTop + bottomLayoutHeight + bottomHeight);
        }

        // The view must already have layout params from a parent; otherwise writing the height
        // throws a NullPointerException.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = height;
        setLayoutParams(params);
    }

}
