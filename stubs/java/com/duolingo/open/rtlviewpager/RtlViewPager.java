package com.duolingo.open.rtlviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Stand-in for duolingo's RtlViewPager (not served): a ViewPager whose page numbers run from the
 * right in a right-to-left layout, so page 0 is the rightmost there.
 */
public class RtlViewPager extends ViewPager {

    public RtlViewPager(Context context) {
        super(context);
    }

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean isRtl() {
        return getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

    private int mirror(int position) {
        return isRtl() && getAdapter() != null ? getAdapter().getCount() - 1 - position : position;
    }

    @Override
    public int getCurrentItem() {
        return mirror(super.getCurrentItem());
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(mirror(item));
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(mirror(item), smoothScroll);
    }
}
