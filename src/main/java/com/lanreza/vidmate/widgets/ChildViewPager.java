/*
 * A ViewPager nested in a scrolling parent that decides, gesture by gesture, whether the parent
 * may take the touch. onInterceptTouchEvent always returns true, so every touch goes to
 * onTouchEvent, which compares each point with the down point. Mostly vertical moves, and
 * horizontal drags past the first or last page, are handed to the parent, and other moves are
 * kept. An up event within 50 px of the down point also reports a single tap.
 */
package com.lanreza.vidmate.widgets;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ChildViewPager extends ViewPager{

    private PointF downPoint = new PointF();
    private PointF movePoint = new PointF();
    /**
     * -1 means no page count has been set; horizontal moves are then always kept from the parent.
     */
    private int totalItem = -1;
    private SingleTouchListener singleTouchListener;

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context,attrs);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        movePoint.x = event.getX();
        movePoint.y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {  // ACTION_DOWN 时的位置
            downPoint.x = event.getX();
            downPoint.y = event.getY();
            // Each gesture starts with the parent blocked, and the move checks below may release
            // it.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {  // ACTION_MOVE时的位置
            if (Math.abs(movePoint.y - downPoint.y) > Math.abs(movePoint.x - downPoint.x)) {   // Y方向也在移动。说明不是在滑动ViewPager，于是释放给父布局
                getParent().requestDisallowInterceptTouchEvent(false);
            } else {  // X方向移动
                if (totalItem == -1) {  // 未设置总数时始终自己处理
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    float dx = movePoint.x - downPoint.x;
                    int currentItem = getCurrentItem();
                    // Example with totalItem 5: on page 4, a leftward drag (dx below 0) lets the
                    // parent intercept, while a rightward drag is kept.
                    int lastItem = totalItem-1;

                    if ((dx > 0 && currentItem == 0) || (dx < 0 && currentItem == lastItem)) {  // 拉到边界，释放给父布局
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else {   // 其他时刻都需要自己拦截
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }

                }
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // 如果点击事件不触发滑动则按点击处理
            float dx = movePoint.x - downPoint.x;
            float dy = movePoint.y - downPoint.y;
            // Movement under 50 px either way counts as a tap; the base pager still gets the up
            // event, so a short drag settles on its page.
            if(Math.abs(dx)< 50 && Math.abs(dy)< 50){
                super.onTouchEvent(event);
                onSingleTap();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public void onSingleTap(){
        if(singleTouchListener != null){
            singleTouchListener.onSingleTap();
        }
    }

    public void setOnSingleTouchListener(SingleTouchListener l){
        this.singleTouchListener = l;
    }

    public interface SingleTouchListener{
        void onSingleTap();
    }

    public void setTotalItem(int totalItem) {
        this.totalItem = totalItem;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Claims every event, so the pages' child views never receive touches, and taps reach
        // callers only through SingleTouchListener.
        return true;
    }
}
