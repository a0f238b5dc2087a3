/*
 * A horizontally paged banner that shows neighbouring pages scaled down at the sides, and that can
 * loop and advance by itself. setData stores the width, page count and PageListener, then calls
 * setupPager. setupPager sizes the pager, installs a Scroller with a settable duration through
 * reflection, creates the auto-scroll handler and hooks up the page listener and transformer. In
 * cycle mode the adapter reports Integer.MAX_VALUE pages and maps each index to its position
 * modulo the data count. Auto-scrolling is a self-rescheduling handler message that touch, window
 * visibility, screen state and detach can pause, resume or stop.
 */
package com.lanreza.vidmate.widgets;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.duolingo.open.rtlviewpager.RtlViewPager;
import com.lanreza.vidmate.media.player.PlayerLog;
import com.lanreza.vidmate.utils.DensityUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class BannerViewPager extends RtlViewPager {



    /**
     * Static, so calcItemHeight and every instance share it, and setPageItemMargin changes it for
     * all banners.
     */
    private static float pageItemMargin = 9f;
    /**
     * The padding divided by contentWidth. The transformer subtracts it so that the page centred
     * between the paddings gets position 0.
     */
    private float paddingRatio;
    private int viewWidth;
    private float contentWidth;
    private int itemHeight;

    private int dataCount;
    /**
     * 0 makes scrollToNext move to the previous page; any other value moves forward.
     */
    private int direction = 1;
    /**
     * 1 means cyclic paging with a jump at the ends, and 2 hands the gesture at an end page to the
     * parent. The setters keep mode 1 and cycleMode in step.
     */
    private int slideBorderMode = 1;
    /**
     * whether sliding can be looped
     */
    private boolean cycleMode = true;
    private boolean stopScrollWhenTouch = true;
    /**
     * whether switching pages at the border is animated
     */
    private boolean borderAnimation = true;
    /**
     * page automatic scrolling duration
     */
    private int autoScrollDuration = 500;
    /**
     * swip scroll duration
     */
    private int swipeScrollDuration = 500;
    /**
     * auto scroll interval time
     */
    private long autoScrollInterval = 5000L;

    private PagerHandler autoScrollHandler;
    private boolean autoScrolling;
    /**
     * Set when pauseAutoScroll stops a running scroll, so a later resumeIfPaused restarts only
     * what was actually paused.
     */
    private boolean resumeOnVisible;
    /**
     * auto-scrolling was paused by a touch
     */
    private boolean pausedByTouch;
    /**
     * Screen-state changes are ignored while this is false.
     */
    private boolean windowVisible;

    private float lastX;
    private float lastY;
    /**
     * X of the last ACTION_DOWN, compared with each later event to tell the direction of the drag.
     */
    private float startX;

    private PageListener pagerListener;
    /**
     * Null until initScroller succeeds; scrollToNext does nothing while it is null.
     */
    private DurationScroller scroller;

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setSlideBorderMode(int slideBorderMode) {
        this.slideBorderMode = slideBorderMode;
        // Any value other than 1, including 2, turns looping off.
        this.cycleMode = this.slideBorderMode == 1;
    }

    public void setCycleMode(boolean cycleMode) {
        this.cycleMode = cycleMode;
        // Turning cycle mode off selects border mode 2.
        this.slideBorderMode = this.cycleMode ? 1 : 2;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    public void setBorderAnimation(boolean borderAnimation) {
        this.borderAnimation = borderAnimation;
    }

    public void setAutoScrollActionDuration(int autoScrollDuration) {
        this.autoScrollDuration = autoScrollDuration;
    }

    public void setSwipeScrollActionDuration(int swipeScrollDuration) {
        this.swipeScrollDuration = swipeScrollDuration;
    }

    public void setAutoScrollInterval(long autoScrollInterval) {
        this.autoScrollInterval = autoScrollInterval;
    }

    public void setPageItemMargin(float margin) {
        this.pageItemMargin = margin;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.v(BannerViewPager.class.getSimpleName(), "onAttachedToWindow");
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // INVISIBLE only clears the flag. GONE also pauses a running scroll, so a later return to
        // VISIBLE resumes it.
        switch (visibility) {
            case VISIBLE: {
                windowVisible = true;
                resumeIfPaused();
                Log.v(BannerViewPager.class.getSimpleName(), "onWindowVisibilityChanged-----" + "VISIBLE");
                break;
            }
            case INVISIBLE: {
                windowVisible = false;
                Log.v(BannerViewPager.class.getSimpleName(), "onWindowVisibilityChanged-----" + "INVISIBLE");
                break;
            }
            case GONE: {
                windowVisible = false;
                pauseAutoScroll();
                Log.v(BannerViewPager.class.getSimpleName(), "onWindowVisibilityChanged-----" + "GONE");
                break;
            }
        }
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // While the window is hidden, screen on and off are ignored, so a scroll paused by GONE is
        // not resumed when the screen turns on.
        if (!windowVisible) {
            return;
        }
        switch (screenState) {
            case SCREEN_STATE_ON: {
                resumeIfPaused();
                Log.v(BannerViewPager.class.getSimpleName(), "onScreenStateChanged-----" + "SCREEN_STATE_ON");
                break;
            }
            case SCREEN_STATE_OFF: {
                pauseAutoScroll();
                Log.v(BannerViewPager.class.getSimpleName(), "onScreenStateChanged-----" + "SCREEN_STATE_OFF");
                break;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping here does not set resumeOnVisible, so reattaching the view does not restart
        // scrolling by itself.
        stopAutoScroll();
        Log.v(BannerViewPager.class.getSimpleName(), "onDetachedFromWindow");
    }

    /**
     * calculate the height based on the width
     */
    public static int calcItemHeight(int width, Context context) {
        // Repeats setupPager's height arithmetic for callers that need the height before setData.
        // Example: if the two dp values add up to 30 px, a width of 1080 gives (1080 - 60) *
        // 0.45597485, about 465.09, which is cast to 465.
        if (width <= 0 || context == null) {
            return 0;
        }
        return (int) ((width -
                (DensityUtils.dpToPx(-1, context)
                        + DensityUtils.dpToPx(pageItemMargin, context)) * 2) * 0.45597485f);
    }

    /**
     * init pager
     */
    private void setupPager() {
        // Skipped until setData supplies a positive width.
        if (viewWidth <= 0) {
            return;
        }

        // The same padding goes on both sides. Pages are laid out in the width between the
        // paddings, and with clip-to-padding off the neighbouring pages show inside the padding.
        int padding = DensityUtils.dpToPx(-1, getContext())
                + DensityUtils.dpToPx(pageItemMargin, getContext());
        contentWidth = viewWidth - padding * 2;
        // Example: a padding of 30 and a view width of 1080 give a contentWidth of 1020 and a
        // ratio of about 0.0294.
        paddingRatio = padding / contentWidth;
        itemHeight = (int) (contentWidth * 0.45597485f);
        if (pagerListener != null) {
            // The listener may size the outer layout from the full width and the computed page
            // height; a null result keeps the current params.
            ViewGroup.LayoutParams params = pagerListener.createLayoutParams(viewWidth, itemHeight);
            if (params != null) {
                setLayoutParams(params);
            }
        }
        setClipToPadding(false);
        setPadding(padding, 0, padding, 0);

        // Handler and scroller exist only after a setData with a positive width; until then the
        // scroll methods return early. A step the old handler still holds is dropped.
        if (autoScrollHandler != null) {
            autoScrollHandler.removeCallbacksAndMessages(null);
        }
        // The handler holds the pager only through a weak reference.
        autoScrollHandler = new PagerHandler(this);
        initScroller();

        setPageMargin(DensityUtils.dpToPx(9f, getContext()));
        setOnPageChangeListener(pageChangeListener);
        setPageTransformer(true, pageTransformer);
    }

    /**
     * position
     */
    private int toRealPosition(int position) {
        // dataCount is positive here, because the listener and adapter that call this are set only
        // after setData has checked it.
        if (cycleMode) {
            return position % dataCount;
        }
        return position;
    }

    /**
     * sets up the pager and moves it to a page whose real position is 0
     */
    public void setData(int viewWidth, int dataCount, PageListener pageListener) {
        // Any invalid argument leaves the pager as it was.
        if (viewWidth <= 0 || dataCount <= 0 || pageListener == null) {
            return;
        }
        this.viewWidth = viewWidth;
        this.dataCount = dataCount;
        this.pagerListener = pageListener;
        setupPager();
        LoopPagerAdapter pagerAdapter = new LoopPagerAdapter();
        setAdapter(pagerAdapter);
        setOffscreenPageLimit(2);
        int curPosition = 0;
        if (cycleMode) {
            // Starts far from zero, on a multiple of dataCount, so the real position is 0 and
            // backward swipes have room. Example: dataCount 3 gives 1003 - 1003 % 3 = 1002, and
            // 1002 % 3 = 0.
            if (this.dataCount < 1000) {
                curPosition = this.dataCount + 1000 - ((this.dataCount + 1000) % this.dataCount);
            } else {
                // A count of 1000 or more already leaves room, and dataCount itself maps to real
                // position 0.
                curPosition = this.dataCount;
            }

        }
        // Without cycle mode the pager starts at page 0.
        setCurrentItem(curPosition);
    }

    private int getAdapterDataCount() {
        // In cycle mode this is Integer.MAX_VALUE, not the data count.
        PagerAdapter adapter = getAdapter();
        if (adapter == null) {
            return 0;
        }
        return adapter.getCount();
    }

    /**
     * scroll to the next page
     */
    public void scrollToNext() {
        int itemSize = getAdapterDataCount();
        if (itemSize <= 1) {
            return;
        }
        if (scroller == null) {
            return;
        }

        // The auto-scroll duration applies to this move only. The swipe duration is put back at
        // the end so that user swipes keep their own speed.
        scroller.setDuration(autoScrollDuration);
        int nextItem = getCurrentItem();
        if (direction == 0) nextItem--;
        else nextItem++;

        // Past either end, the pager wraps to the other end in cycle mode, animated when
        // borderAnimation is set. Otherwise it stays where it is.
        if (nextItem < 0) {
            if (cycleMode) {
                setCurrentItem(itemSize - 1, borderAnimation);
            }
        } else if (nextItem >= itemSize) {
            if (cycleMode) {
                setCurrentItem(0, borderAnimation);
            }
        } else {
            setCurrentItem(nextItem, true);
        }
        scroller.setDuration(swipeScrollDuration);
    }

    /**
     * base function
     */
    private void scheduleAutoScroll(long delayTimeInMills) {
        if (autoScrollHandler == null) {
            return;
        }
        // Removing the pending step first keeps at most one step queued.
        autoScrollHandler.removeMessages(0);
        autoScrollHandler.sendEmptyMessageDelayed(0, delayTimeInMills);
    }

    /**
     * start auto-rolling
     */
    public synchronized void startAutoScroll(long delayTimeInMills) {
        // Stopping first means a restart replaces any scheduled step instead of adding a second
        // one.
        stopAutoScroll();
        int itemSize = getAdapterDataCount();
        // With one page or none there is nothing to scroll, so autoScrolling stays false.
        if (itemSize <= 1) {
            return;
        }
        autoScrolling = true;
        scheduleAutoScroll(delayTimeInMills);
    }

    /**
     * resume auto-rolling
     */
    public void resumeAutoScroll() {
        // Waits a full interval before the first step.
        startAutoScroll(autoScrollInterval);
    }

    /**
     * resume auto-rolling if it was paused
     */
    public void resumeIfPaused() {
        if (resumeOnVisible) {
            resumeOnVisible = false;
            resumeAutoScroll();
        }
    }

    public void pauseAutoScroll() {
        // Only a running scroll is marked for resume, so pausing an idle banner does not make it
        // start later.
        if (autoScrolling) {
            resumeOnVisible = true;
            stopAutoScroll();
        }
    }

    /**
     * stop auto-rolling
     */
    public void stopAutoScroll() {
        // Before setupPager has run, this returns without touching autoScrolling.
        if (autoScrollHandler == null) {
            return;
        }
        autoScrolling = false;
        autoScrollHandler.removeMessages(0);
    }

    /**
     * If enabled, pauses auto-rolling on touch down and resumes it when the touch ends.
     */
    private synchronized void handleScrollState(int action) {
        if (!stopScrollWhenTouch) {
            return;
        }
        // pausedByTouch separates a touch pause from other stops, so lifting a finger only
        // restarts scrolling that the same touch paused.
        if (action == MotionEvent.ACTION_DOWN
                && autoScrolling) {
            pausedByTouch = true;
            stopAutoScroll();
        } else if ((action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL)
                && pausedByTouch) {
            pausedByTouch = false;
            resumeAutoScroll();
        }
    }

    /**
     * via java reflex, use the viewPager to set scroller.
     */
    private void initScroller() {
        try {
            // Replaces ViewPager's private scroller with a DurationScroller built on the same
            // static interpolator. Page moves keep their curve but take the set duration.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);

            Field sInterpolator = ViewPager.class.getDeclaredField("sInterpolator");
            sInterpolator.setAccessible(true);

            scroller = new DurationScroller(getContext(), (Interpolator) sInterpolator.get(null));
            scroller.setDuration(swipeScrollDuration);
            mScroller.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * slide out of bounds event control
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // click point
        float x = ev.getX();
        float y = ev.getY();
        // rolling handle
        handleScrollState(action);
        if (action == MotionEvent.ACTION_DOWN) {
            startX = x;
        }
        // Both of the modes the setters allow reach this check.
        if (slideBorderMode == 1 || slideBorderMode == 2) {
            int itemSize = getAdapterDataCount();
            int lastItem = itemSize - 1;
            int curItem = getCurrentItem();

            // at the first or the last page
            if ((curItem == 0 && startX <= x)
                    || (curItem == lastItem && startX >= x)) {
                // Mode 2 leaves the gesture to the parent.
                if (slideBorderMode == 2) {
                    disallowParentIntercept(false);
                } else {
                    if (itemSize > 1) {
                        // Mode 1 jumps to the mirrored page, lastItem - curItem, so page 0 goes to
                        // the last page and the last page goes to page 0. It also keeps the
                        // gesture from the parent.
                        setCurrentItem(lastItem - curItem, borderAnimation);
                    }
                    disallowParentIntercept(true);
                }
            }
        }
        lastX = x;
        lastY = y;
        try {
            // An IndexOutOfBoundsException from the base pager is logged, and the event is
            // reported as unhandled.
            return super.dispatchTouchEvent(ev);
        } catch (IndexOutOfBoundsException e) {
            PlayerLog.PlayerLogger.error("", e);
        }
        return false;
    }

    private void disallowParentIntercept(boolean disallowIntercept) {
        try {
            // Exceptions, such as one caused by a null parent, are printed and swallowed.
            getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Translates adapter positions into real positions before they reach the PageListener; the
     * scroll state is passed on as is.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position,
                                   float positionOffset,
                                   int positionOffsetPixels) {
            if (pagerListener != null) {
                pagerListener.onPageScrolled2(toRealPosition(position), positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (pagerListener != null) {
                pagerListener.onPageSelected2(toRealPosition(position));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pagerListener != null) {
                pagerListener.onPageScrollStateChanged2(state);
            }
        }
    };

    /**
     * Custom transformation animation
     */
    private final ViewPager.PageTransformer pageTransformer = new ViewPager.PageTransformer() {

        private final float maxScale = 1.f;
        private final float minScale = 0.88f;
        private DecelerateInterpolator interpolator;

        {
            interpolator = new DecelerateInterpolator();
        }

        @Override
        public void transformPage(View page, float position) {
            if (paddingRatio <= 0) {
                return;
            }
            // With padding, the page centred between the paddings is reported at position
            // paddingRatio, so subtracting it puts that page at 0.
            transformItem(page, position - paddingRatio);
        }

        private void transformItem(View item, float position) {
            if (interpolator == null) {
                return;
            }
            // Alpha and translation are set to neutral values on every call.
            ViewCompat.setAlpha(item, 1.f);
            ViewCompat.setTranslationX(item, 0);
            float halfContentWidth = contentWidth * 0.5f;
            // The pivot moves from the centre at position 0 to the left edge at 1 and the right
            // edge at -1, so side pages shrink toward the centred page.
            ViewCompat.setPivotX(item, halfContentWidth - halfContentWidth * position);
            ViewCompat.setPivotY(item, item.getHeight() * 0.5f);
            // The scale falls from 1 to 0.88 along a decelerating curve of the distance. Example:
            // |position| 0.5 gives an interpolation of 0.75 and a scale of 1 - 0.12 * 0.75 = 0.91.
            float curScale = maxScale - (maxScale - minScale) * interpolator.getInterpolation(Math.abs(position));
            ViewCompat.setScaleX(item, curScale);
            ViewCompat.setScaleY(item, curScale);
        }
    };

    /**
     * Data callback
     */
    public interface PageListener {

        /**
         * creates the holder of a page
         */
        ItemHolder createItemHolder();

        /**
         * outer border parameters
         */
        ViewGroup.LayoutParams createLayoutParams(int width, int height);

        /**
         * paging calls
         *
         * @param position real position
         */
        void onPageSelected2(int position);

        /**
         * paging scrolling
         */
        void onPageScrolled2(int position, float positionOffset, int positionOffsetPixels);

        /**
         * scrolling status
         */
        void onPageScrollStateChanged2(int state);

        /**
         * single click event
         */
        void onPageClicked(int position);
    }

    /**
     * Pairs a page view with a binding step. The adapter adds itemView to the pager and returns
     * the holder as the page key.
     */
    public abstract static class ItemHolder {
        View itemView;

        public ItemHolder(View itemView) {
            this.itemView = itemView;
        }

        /**
         * real pos
         */
        public abstract void bindPosition(int realPosition);

        /**
         * Fallback page: a gray RelativeLayout whose binding does nothing.
         */
        public static ItemHolder createDefault(Context context) {
            RelativeLayout layout = new RelativeLayout(context);
            layout.setBackgroundColor(Color.GRAY);
            return new ItemHolder(layout) {

                @Override
                public void bindPosition(int realPosition) {

                }
            };
        }
    }

    /**
     * Creates a fresh holder for each page from the PageListener and binds it to the real
     * position.
     */
    public class LoopPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            if (cycleMode) {
                // Reports the largest int as the page count so paging appears endless;
                // toRealPosition folds each index back into the data range.
                return Integer.MAX_VALUE;
            }
            return dataCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Holders match their itemView; any other key is compared by identity.
            if (object instanceof ItemHolder){
                return ((ItemHolder) object).itemView == view;
            }
            return view == object;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            if (container == null) {
                // When no container is given, returns a default holder without adding any view.
                return ItemHolder.createDefault(getContext());
            }

            ItemHolder itemHolder;
            if (pagerListener == null) {
                itemHolder = ItemHolder.createDefault(getContext());
            } else {
                itemHolder = pagerListener.createItemHolder();
                // A null holder from the listener falls back to the default page.
                if (itemHolder == null)
                    itemHolder = ItemHolder.createDefault(getContext());
            }

            final int realPosition = toRealPosition(position);

            itemHolder.bindPosition(realPosition);
            View view = itemHolder.itemView;
            // A holder without a view is still returned as the key, but nothing is added to the
            // container.
            if (view == null) {
                return itemHolder;
            }
            // Detaches the view from any earlier parent first, because addView rejects a view that
            // already has a parent.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // The click listener captures the real position computed for this page.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (pagerListener != null) {
                        pagerListener.onPageClicked(realPosition);
                    }
                    Log.v(BannerViewPager.class.getSimpleName(), "onPageClicked: , position = " + position
                            + ", realPosition = " + realPosition);
                }
            });
            container.addView(view);
            return itemHolder;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (container == null || object == null) {
                return;
            }
            // Assumes every key is an ItemHolder, which is what instantiateItem returns.
            View view = ((ItemHolder) object).itemView;
            if (view == null) {
                return;
            }
            // Clearing the click listener drops the reference to the page's captured position.
            view.setOnClickListener(null);
            container.removeView(view);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE: instantiateItem call again
            return POSITION_NONE;
        }

        @Override
        public float getPageWidth(int position) {
            // Each page fills the width between the paddings.
            return 1.f;
        }
    }

    /**
     * Drives auto-scroll with message 0. Each message moves one page and queues the next after the
     * current interval, until stopAutoScroll removes it.
     */
    private static class PagerHandler extends Handler {
        /**
         * A weak reference, so a pending message does not keep a detached pager alive; once the
         * pager is gone, messages are dropped.
         */
        private final WeakReference<BannerViewPager> pagerRef;

        public PagerHandler(BannerViewPager pager) {
            pagerRef = new WeakReference<BannerViewPager>(pager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                BannerViewPager pager = pagerRef.get();
                if (pager == null) {
                    return;
                }
                pager.scrollToNext();
                pager.scheduleAutoScroll(pager.autoScrollInterval);
            }
        }
    }

    public class DurationScroller extends Scroller {

        /**
         * Used until setDuration is called; initScroller sets it to the swipe duration.
         */
        private int duration = 1000;

        public DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public void setDuration(int durationInMills) {
            duration = durationInMills;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int durationInMills) {
            // Ignores the duration that ViewPager asks for and uses the stored one instead.
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }
}
