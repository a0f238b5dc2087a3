package com.lanreza.vidmate.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.media.player.PlayerLog;
import com.lanreza.vidmate.utils.ScreenUtils2;

/**
 * Description : 限定高度的Layout
 */


public class ConstraintHeightLinearLayout extends LinearLayout {
    private float maxHeight;


    public ConstraintHeightLinearLayout(Context context) {
        this(context, null, 0);
    }

    public ConstraintHeightLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConstraintHeightLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxHeight = ScreenUtils2.getScreenHeight(getContext()) - ScreenUtils2.dp2px(getContext(), 120.0F);

        // Reads the ConstraintHeightListView styleable. Index 0 of that styleable overrides the
        // default cap, and a value of -1 switches the cap off.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ConstraintHeightListView, 0, defStyleAttr);
        int n = ta.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = ta.getIndex(i);
            switch (attr) {
                case 0:
                    maxHeight = ta.getDimension(attr,-1);
                    break;
                default:
                    break;
            }
        }
        ta.recycle();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureSize = MeasureSpec.getSize(heightMeasureSpec);
        int measureSpec = heightMeasureSpec;
        // The cap applies only when it is not above the height offered by the parent (or the
        // parent offers no limit), and only when it is not -1. The height is then measured as
        // AT_MOST the cap, so content can still come out shorter.
        if ((maxHeight <= measureSize || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) && maxHeight > -1) {
            measureSpec = MeasureSpec.makeMeasureSpec(Float.valueOf(maxHeight).intValue(), MeasureSpec.AT_MOST);
        }
        PlayerLog.PlayerLogger.log("ConstraintHeightLinearLayout", "onMeasure:" + maxHeight + "specSize:" + measureSize);
        super.onMeasure(widthMeasureSpec, measureSpec);

    }

    /**
     * Takes effect on the next measure pass; no layout is requested here.
     */
    public void setMaxHeight(float maxHeight) {
        this.maxHeight = maxHeight;
    }
}
