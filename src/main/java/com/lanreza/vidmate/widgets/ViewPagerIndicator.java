/*
 * Draws count dots in one row centred across the view, each as tall as the view and spaced three
 * radii apart centre to centre. setCount resets the lit dot to the first, and a pager passed to
 * setViewPager moves the lit dot on each page selection.
 */
package com.lanreza.vidmate.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.lanreza.vidmat.R;

/**
 * A dot a page under a pager, the current one lit; it follows a looping pager by position modulo
 * the count.
 */
public class ViewPagerIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int current;

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With no count set yet a page change is ignored, which also keeps the modulo from
                // dividing by zero.
                if (count > 0) {
                    current = position % count;
                    invalidate();
                }
            }
        });
    }

    public void setCount(int count) {
        this.count = count;
        current = 0;
        invalidate();
    }

    public int getCurrent() {
        return current;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        // The row is counted as count cells three radii wide; for example width 300, height 20 and
        // count 3 give radius 10, start (300 - 90) / 2 + 10 = 115 and centres 115, 145 and 175.
        float start = (getWidth() - count * radius * 3) / 2f + radius;
        for (int i = 0; i < count; i++) {
            paint.setColor(ContextCompat.getColor(getContext(), i == current ? R.color.indicator_selected : R.color.indicator_normal));
            canvas.drawCircle(start + i * radius * 3, radius, radius, paint);
        }
    }
}
