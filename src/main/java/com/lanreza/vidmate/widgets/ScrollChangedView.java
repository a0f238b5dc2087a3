/*
 * Turns a ScrollView's scroll and touch callbacks into start and idle notifications that use
 * AbsListView's scroll-state constants. The first scroll or touch event after idle reports
 * SCROLL_STATE_TOUCH_SCROLL and starts a checker, and each later event only refreshes
 * lastScrollTime. The checker reposts itself every scrollDelay until no event has come for more
 * than twice that delay, then reports SCROLL_STATE_IDLE and resets, so the next event starts a new
 * cycle.
 */
package com.lanreza.vidmate.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

public class ScrollChangedView extends ScrollView {

    private OnScrollChangedListener scrollListener;

    private long scrollDelay = 100;
    /**
     * A value of -1 means idle; any other value is the time of the latest scroll or touch event.
     */
    private long lastScrollTime = -1;

    private Runnable scrollEndChecker = new Runnable() {
        @Override
        public void run() {
            // With no listener the checker stops without reposting and leaves lastScrollTime
            // unchanged.
            if (scrollListener == null) {
                return;
            }
            // With scrollDelay 100, idle is reported once more than 200 ms have passed since the
            // last event; since checks run every 100 ms, that lands roughly 200 to 300 ms after
            // it.
            if (System.currentTimeMillis() - lastScrollTime > scrollDelay * 2) {
                lastScrollTime = -1;
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(ScrollChangedView.this, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
                }
            } else {
                postDelayed(this, scrollDelay);
            }
        }
    };

    public interface OnScrollChangedListener {
        void onScrollStateChanged(FrameLayout parent, int idlestate);
    }

    public ScrollChangedView(Context context) {
        super(context);
    }

    public ScrollChangedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollChangedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        dispatchScrollState();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every touch event counts as activity, so a touch can start the scrolling state before
        // the content moves.
        dispatchScrollState();

        return super.onTouchEvent(ev);
    }

    private void dispatchScrollState() {
        if (scrollListener != null) {
            if (lastScrollTime == -1) {
                scrollListener.onScrollStateChanged(this, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                postDelayed(scrollEndChecker, scrollDelay);
            }
            // Updated on each event so the pending checker keeps waiting while scrolling goes on.
            lastScrollTime = System.currentTimeMillis();
        }
    }

    public void setOnScrollListener(OnScrollChangedListener listener) {
        this.scrollListener = listener;
    }
}
