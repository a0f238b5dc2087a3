package com.lanreza.vidmate.widgets.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that draws a picture behind its pages, moving slower than they do, and that can be
 * kept from swiping.
 */
public class ParallaxViewPager extends ViewPager {

    private Bitmap secondBitmap;
    private boolean noScroll;

    public ParallaxViewPager(Context context) {
        super(context);
    }

    public ParallaxViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The picture, bottom-aligned; across all pages it slides by its width less one page.
     */
    public void setSecondBitmap(Bitmap bitmap) {
        secondBitmap = bitmap;
        invalidate();
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (secondBitmap != null && getAdapter() != null) {
            int range = (getAdapter().getCount() - 1) * getWidth();
            float offset = range > 0 ? getScrollX() * (float) (secondBitmap.getWidth() - getWidth()) / range : 0;
            canvas.drawBitmap(secondBitmap, getScrollX() - offset, getHeight() - secondBitmap.getHeight(), null);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(ev);
    }
}
