/*
 * Measures itself to fit exactly its circles, 8 dp across with 8 dp gaps, whatever the parent's
 * measure specs ask. setViewPager stores the count, takes the pager's current item and adds a
 * listener that moves the filled circle on each selection and passes all three pager callbacks on.
 * The listener given must not be null, since every callback calls it. requestLayout then measures
 * again for the new count.
 */
package com.lanreza.vidmate.widgets.pageindicator.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.lanreza.vidmat.R;

/**
 * A row of circles, one a page, with the current page's filled in.
 */
public class FlycoPageIndicaor extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int diameter;
    private final int gap;
    private int count;
    private int current;

    public FlycoPageIndicaor(Context context) {
        this(context, null);
    }

    public FlycoPageIndicaor(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // At density 2 both the diameter and the gap come to 16 px.
        diameter = (int) (8 * density);
        gap = (int) (8 * density);
    }

    /**
     * Follows the pager's pages, count of them, and hands each page change on to listener.
     */
    public void setViewPager(ViewPager pager, int count, final ViewPager.OnPageChangeListener listener) {
        this.count = count;
        current = pager.getCurrentItem();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                listener.onPageScrolled(position, offset, offsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // The position is stored as it is, with no modulo, so a pager with more pages than
                // count fills no circle once past the last one.
                current = position;
                invalidate();
                listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, count 4 at density 2 gives 4 * 16 + 3 * 16 = 112 px wide and 16 high; with
        // count 0 the width is 0 but the height is still one diameter.
        int width = count > 0 ? count * diameter + (count - 1) * gap : 0;
        setMeasuredDimension(width, diameter);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = diameter / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(ContextCompat.getColor(getContext(), i == current ? R.color.indicator_selected : R.color.indicator_normal));
            // Centres fall at radius + i * (diameter + gap), so 8, 40, 72 and 104 px at density 2.
            canvas.drawCircle(radius + i * (diameter + gap), radius, radius, paint);
        }
    }
}
