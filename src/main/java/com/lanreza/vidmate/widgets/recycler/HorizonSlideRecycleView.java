package com.lanreza.vidmate.widgets.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal list that tells its listener of the first cell each time it is slid further than a
 * unit.
 */
public class HorizonSlideRecycleView extends RecyclerView {

    public interface OnSlideListener {
        void onSlide(View itemView);
    }

    private OnSlideListener slideListener;
    private int unit;
    private int slid;

    public HorizonSlideRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlideListener(int unit, OnSlideListener listener) {
        this.unit = unit;
        this.slideListener = listener;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        slid += Math.abs(dx);
        if (slideListener != null && slid > unit && getChildCount() > 0) {
            slid = 0;
            slideListener.onSlide(getChildAt(0));
        }
    }
}
