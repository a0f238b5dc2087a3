/*
 * Draws a horizontally scrollable row of text tabs for a ViewPager, with an indicator bar that
 * slides beneath them as pages move. setViewPager builds one TextView per adapter page inside an
 * inner horizontal LinearLayout and registers an inner listener on the pager. That listener writes
 * currentPosition and positionOffset, scrolls the strip to keep the active tab in view and
 * invalidates; onDraw reads the same two fields to place the indicator. Tab selection states
 * follow the pager through setCurrentItem, and registered page and tab-click listeners are
 * forwarded each event. Sizes start as dp or sp defaults, become pixels in the constructor and may
 * be overridden by XML attributes.
 */
package com.lanreza.vidmate.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanreza.vidmat.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

public class HomePagerSlidingTab extends HorizontalScrollView {
    /**
     * Passed to obtainStyledAttributes, so index 0 yields textSize and index 1 textColor in the
     * constructor; reordering breaks those lookups.
     */
    private static final int[] TEXT_ATTRIBUTES = new int[]{
        android.R.attr.textSize,
        android.R.attr.textColor
    };
    /**
     * A single listener instance, added to the pager in setViewPager; it drives scrolling,
     * indicator redraws and selection.
     */
    private final HomePagerSlidingTab.InternalPageListener pageListener = new HomePagerSlidingTab.InternalPageListener();
    private Locale locale;
    public ViewPager.OnPageChangeListener pageChangeListener;
    public OnTabClickListener tabClickListener;
    private LinearLayout.LayoutParams tabLayoutParams;
    private LinearLayout.LayoutParams expandedTabLayoutParams;
    /**
     * Index of the tab at the indicator's left end; written by the page listener and setViewPager,
     * read by onDraw and kept across state saving by SavedState.
     */
    int currentPosition = 0;
    /**
     * Fraction from 0 to 1 of the way from currentPosition toward the next tab, as reported by
     * onPageScrolled.
     */
    private float positionOffset = 0.0F;
    private Paint indicatorPaint;
    private Paint rectPaint;
    private int indicatorColor = -1425600;
    private int underlineColor = 436207616;
    private int dividerColor = 436207616;
    private boolean shouldExpand = false;
    private boolean allCaps = true;
    /**
     * Starts in dp; after construction every size field holds pixels. scrollOffset is how far the
     * active tab is kept from the strip's left edge.
     */
    private int scrollOffset = 52;
    private int indicatorHeight = 3;
    private int underlineHeight = 2;
    private int strokeWidth = 1;
    private int dividerPadding = 0;
    private int tabPaddingLeftRight = 0;
    private int textSize = 10;
    private int textColor = -6051927;
    /**
     * Last x passed to scrollTo, used to skip repeated scrolls to the same place.
     */
    private int lastScrollX = 0;
    /**
     * Fixed width of each tab when shouldExpand is false.
     */
    private int tabWidth = 72;
    /**
     * Inset removed from each end of the indicator bar.
     */
    private int indicatorPadding = 6;
    ViewPager viewPager;
    private LinearLayout tabsContainer;
    private int tabCount;
    private ArrayList<WeakReference<ImageView>> tabImageViews = new ArrayList<>();


    public HomePagerSlidingTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomePagerSlidingTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fill viewport stretches the container to the strip's width when the tabs are narrower,
        // which lets weighted expanded tabs share the full width; drawing stays enabled so onDraw
        // paints the indicator.
        this.setFillViewport(true);
        this.setWillNotDraw(false);
        this.tabsContainer = new LinearLayout(context);
        // 0 is LinearLayout.HORIZONTAL.
        this.tabsContainer.setOrientation(0);
        this.tabsContainer.setGravity(Gravity.CENTER_VERTICAL);
        this.tabsContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.addView(this.tabsContainer);
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        // textSize is in sp, the rest in dip. Example: scrollOffset 52 at density 2.0 becomes
        // 104 px.
        this.scrollOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.scrollOffset, dm);
        this.indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.indicatorHeight, dm);
        this.underlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.underlineHeight, dm);
        this.dividerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.dividerPadding, dm);
        this.tabPaddingLeftRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.tabPaddingLeftRight, dm);
        this.strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.strokeWidth, dm);
        this.textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, this.textSize, dm);
        this.tabWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.tabWidth, dm);
        this.indicatorPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.indicatorPadding, dm);
        // XML values are read after the conversion, so the pixel defaults apply when an attribute
        // is absent; textSize from XML already comes in pixels.
        TypedArray a = context.obtainStyledAttributes(attrs, TEXT_ATTRIBUTES);
        this.textSize = a.getDimensionPixelSize(0, this.textSize);
        this.textColor = a.getColor(1, this.textColor);
        a.recycle();
        a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTab);
        this.indicatorColor = a.getColor(R.styleable.PagerSlidingTab_pstsIndicatorColor, this.indicatorColor);
        this.underlineColor = a.getColor(R.styleable.PagerSlidingTab_pstsUnderlineColor, this.underlineColor);
        this.dividerColor = a.getColor(R.styleable.PagerSlidingTab_pstsDividerColor, this.dividerColor);
        this.indicatorHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTab_pstsIndicatorHeight, this.indicatorHeight);
        this.underlineHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTab_pstsUnderlineHeight, this.underlineHeight);
        this.dividerPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTab_pstsDividerPadding, this.dividerPadding);
        this.tabPaddingLeftRight = a.getDimensionPixelSize(R.styleable.PagerSlidingTab_pstsTabPaddingLeftRight, this.tabPaddingLeftRight);
        this.shouldExpand = a.getBoolean(R.styleable.PagerSlidingTab_pstsShouldExpand, this.shouldExpand);
        this.scrollOffset = a.getDimensionPixelSize(R.styleable.PagerSlidingTab_pstsScrollOffset, this.scrollOffset);
        this.allCaps = a.getBoolean(R.styleable.PagerSlidingTab_pstsTextAllCaps, this.allCaps);
        a.recycle();
        this.indicatorPaint = new Paint();
        this.indicatorPaint.setAntiAlias(true);
        this.indicatorPaint.setStyle(Paint.Style.FILL);
        this.rectPaint = new Paint();
        this.rectPaint.setAntiAlias(true);
        this.rectPaint.setStrokeWidth(this.strokeWidth);
        // One LayoutParams object is shared by every fixed tab. Another, with width 0,
        // MATCH_PARENT height (-1) and weight 1, is shared by every expanded tab, so expanded tabs
        // split the width equally.
        this.tabLayoutParams = new LinearLayout.LayoutParams(this.tabWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        this.expandedTabLayoutParams = new LinearLayout.LayoutParams(0, -1, 1.0F);
        // Taken from the current configuration and used to upper-case titles.
        if (this.locale == null) {
            this.locale = this.getResources().getConfiguration().locale;
        }

    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.tabClickListener = listener;
    }

    /**
     * Binds the strip to its pager: one text tab per page, titled by the adapter, that selects its
     * page when clicked. The adapter must implement TabTypeProvider.
     */
    public void setViewPager(ViewPager pager) {
        this.viewPager = pager;
        // The pager must already have an adapter, since its count and titles are read here.
        pager.addOnPageChangeListener(this.pageListener);
        // Old tabs are removed first, so binding again rebuilds the row from the current adapter.
        this.tabsContainer.removeAllViews();
        this.tabCount = pager.getAdapter().getCount();
        for (int i = 0; i < this.tabCount; i++) {
            // Captured per iteration so each click handler selects its own page.
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = pager.getAdapter().getPageTitle(i);
            // A null title shows as empty; otherwise allCaps upper-cases it using the strip's
            // locale.
            tab.setText(title == null ? "" : this.allCaps ? title.toString().toUpperCase(this.locale) : title);
            tab.setGravity(Gravity.CENTER);
            // textSize already holds pixels, so the unit is PX to avoid scaling it a second time.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
            tab.setTextColor(this.textColor);
            tab.setPadding(this.tabPaddingLeftRight, 0, this.tabPaddingLeftRight, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                    if (tabClickListener != null) {
                        tabClickListener.onClick(v, position);
                    }
                }
            });
            // shouldExpand is read only here, so a later change affects only tabs built by the
            // next setViewPager.
            this.tabsContainer.addView(tab, this.shouldExpand ? this.expandedTabLayoutParams : this.tabLayoutParams);
        }
        // Syncs selection with the pager's current page; the strip does not scroll until the pager
        // reports a scroll.
        this.currentPosition = pager.getCurrentItem();
        setCurrentItem(this.currentPosition);
    }

    /**
     * Scrolls so the tab's left edge plus offset sits scrollOffset pixels from the strip's left.
     * Example: tab 2 left at 288, offset 40 and scrollOffset 104 give scroll x 224. The first tab
     * with no offset is not shifted, so the strip returns to 0 there. With no tabs it does
     * nothing, which also avoids asking for a missing child.
     */
    final void scrollToChild(int position, int offset) {
        if (this.tabCount != 0) {
            int newScrollX = this.tabsContainer.getChildAt(position).getLeft() + offset;
            if (position > 0 || offset > 0) {
                newScrollX -= this.scrollOffset;
            }

            if (newScrollX != this.lastScrollX) {
                this.lastScrollX = newScrollX;
                this.scrollTo(newScrollX, 0);
            }

        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skipped in the layout editor and when there are no tabs, since currentTab would be
        // absent.
        if (!this.isInEditMode() && this.tabCount != 0) {
            int height = this.getHeight();
            this.indicatorPaint.setColor(this.indicatorColor);
            View currentTab = this.tabsContainer.getChildAt(this.currentPosition);
            float lineLeft = (float) currentTab.getLeft();
            float lineRight = (float) currentTab.getRight();
            float top;
            // Between pages the bar blends linearly from the current tab to the next one; on the
            // last tab there is no next tab. Example: current tab 0–144, next 144–288 and offset
            // 0.25 give 36–180.
            if (this.positionOffset > 0.0F && this.currentPosition < this.tabCount - 1) {
                // top briefly holds the current tab's left edge for the blend and is reassigned
                // below.
                top = lineLeft;
                float currentTabRight = (float) currentTab.getRight();
                View nextTab = this.tabsContainer.getChildAt(this.currentPosition + 1);
                float nextTabLeft = (float) nextTab.getLeft();
                float nextTabRight = (float) nextTab.getRight();
                lineLeft = this.positionOffset * nextTabLeft + (1.0F - this.positionOffset) * top;
                lineRight = this.positionOffset * nextTabRight + (1.0F - this.positionOffset) * currentTabRight;
            }

            // The bar sits at the bottom, indicatorHeight tall, inset by indicatorPadding at both
            // ends: with padding 12, the example above draws 48–168.
            top = (float) (height - this.indicatorHeight);
            float bottom = (float) height;
            canvas.drawRect((float) indicatorPadding+ lineLeft, top, lineRight-(float) indicatorPadding, bottom, this.indicatorPaint);
        }
    }

    /**
     * Marks the tab at position as selected and every other tab as unselected, so state-based
     * colors switch; it changes neither the pager nor the scroll. The adapter must implement
     * TabTypeProvider or the cast fails. For ICON_TEXT, the children of each tab receive the state
     * instead of the tab itself.
     */
    public void setCurrentItem(int position) {
        if (viewPager != null && viewPager.getAdapter() != null) {

            TabType tabType = ((TabTypeProvider) viewPager.getAdapter()).getTabType();
            int tabCount = tabsContainer.getChildCount();

            for (int i = 0; i < tabCount; i++) {

                if (tabType.equals(TabType.ICON_TEXT)) {

                    ViewGroup group = (ViewGroup) tabsContainer.getChildAt(i);

                    for (int j = 0; j < group.getChildCount(); j++)
                        group.getChildAt(j).setSelected(i == position);

                } else
                    tabsContainer.getChildAt(i).setSelected(i == position);
            }
        }
    }

    private void updateTabStyles() {

    }

    /**
     * invalidate makes the next onDraw use the new color.
     */
    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        this.invalidate();
    }

    public void setIndicatorColorResource(int resId) {
        // Resolves the color resource through the view's resources.
        this.indicatorColor = this.getResources().getColor(resId);
        this.invalidate();
    }

    public int getIndicatorColor() {
        return this.indicatorColor;
    }

    /**
     * Height in pixels; onDraw uses it to place the bar's top.
     */
    public void setIndicatorHeight(int indicatorLineHeightPx) {
        this.indicatorHeight = indicatorLineHeightPx;
        this.invalidate();
    }

    public int getIndicatorHeight() {
        return this.indicatorHeight;
    }

    public void setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
        this.invalidate();
    }

    public void setUnderlineColorResource(int resId) {
        this.underlineColor = this.getResources().getColor(resId);
        this.invalidate();
    }

    public int getUnderlineColor() {
        return this.underlineColor;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        this.invalidate();
    }

    public void setDividerColorResource(int resId) {
        this.dividerColor = this.getResources().getColor(resId);
        this.invalidate();
    }

    public int getDividerColor() {
        return this.dividerColor;
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        this.underlineHeight = underlineHeightPx;
        this.invalidate();
    }

    public int getUnderlineHeight() {
        return this.underlineHeight;
    }

    public void setDividerPadding(int dividerPaddingPx) {
        this.dividerPadding = dividerPaddingPx;
        this.invalidate();
    }

    public int getDividerPadding() {
        return this.dividerPadding;
    }

    /**
     * Takes effect on the next call to scrollToChild.
     */
    public void setScrollOffset(int scrollOffsetPx) {
        this.scrollOffset = scrollOffsetPx;
        this.invalidate();
    }

    public int getScrollOffset() {
        return this.scrollOffset;
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        this.requestLayout();
    }

    public boolean getShouldExpand() {
        return this.shouldExpand;
    }

    /**
     * Read only when titles are set in setViewPager.
     */
    public void setAllCaps(boolean allCaps) {
        this.allCaps = allCaps;
    }

    public void setTextSize(int textSizePx) {
        this.textSize = textSizePx;
        this.updateTabStyles();
    }

    public int getTextSize() {
        return this.textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        this.updateTabStyles();
    }

    public void setTextColorResource(int resId) {
        this.textColor = this.getResources().getColor(resId);
        this.updateTabStyles();
    }

    public int getTextColor() {
        return this.textColor;
    }

    public void setTabPaddingLeftRight(int paddingPx) {
        this.tabPaddingLeftRight = paddingPx;
        this.updateTabStyles();
    }

    public int getTabPaddingLeftRight() {
        return this.tabPaddingLeftRight;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The state must be a SavedState produced by onSaveInstanceState.
        HomePagerSlidingTab.SavedState savedState = (HomePagerSlidingTab.SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // Restores the indicator's tab; requestLayout then refreshes the strip.
        this.currentPosition = savedState.scrollPosition;
        this.requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        HomePagerSlidingTab.SavedState savedState = new HomePagerSlidingTab.SavedState(superState);
        savedState.scrollPosition = this.currentPosition;
        return savedState;
    }

    /**
     * Carries currentPosition across state saving, on top of the scroll view's own state.
     */
    static class SavedState extends BaseSavedState {
        int scrollPosition;
        /**
         * Used by the platform to rebuild a SavedState from a Parcel through the private Parcel
         * constructor.
         */
        public static final Parcelable.Creator<HomePagerSlidingTab.SavedState> CREATOR = new Parcelable.Creator() {
            @Override
            public Object createFromParcel(Parcel source) {
                return createSavedState(source);
            }

            @Override
            public Object[] newArray(int size) {
                return createSavedStateArray(size);
            }

            public HomePagerSlidingTab.SavedState createSavedState(Parcel in) {
                return new HomePagerSlidingTab.SavedState(in);
            }

            public HomePagerSlidingTab.SavedState[] createSavedStateArray(int size) {
                return new HomePagerSlidingTab.SavedState[size];
            }
        };

        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Must read in the same order that writeToParcel writes: parent state first, then the
         * position int.
         */
        private SavedState(Parcel in) {
            super(in);
            this.scrollPosition = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.scrollPosition);
        }
    }

    /**
     * Keeps the strip in step with the pager and forwards each event to pageChangeListener when
     * one is set.
     */
    private class InternalPageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            HomePagerSlidingTab.this.currentPosition = position;
            HomePagerSlidingTab.this.positionOffset = positionOffset;
            // The scroll offset is the current tab's width times the fraction. Example: width 144
            // and offset 0.5 give 72, so the strip moves half a tab toward the next one.
            HomePagerSlidingTab.this.scrollToChild(position, (int) ((float) HomePagerSlidingTab.this.tabsContainer.getChildAt(position).getWidth() * positionOffset));
            // Redraws the indicator at its new interpolated place.
            HomePagerSlidingTab.this.invalidate();
            if (HomePagerSlidingTab.this.pageChangeListener != null) {
                HomePagerSlidingTab.this.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // 0 is ViewPager.SCROLL_STATE_IDLE: when scrolling stops, the strip snaps to the
            // selected tab with no offset.
            if (state == 0) {
                HomePagerSlidingTab.this.scrollToChild(HomePagerSlidingTab.this.viewPager.getCurrentItem(), 0);
            }

            if (HomePagerSlidingTab.this.pageChangeListener != null) {
                HomePagerSlidingTab.this.pageChangeListener.onPageScrollStateChanged(state);
            }

        }

        @Override
        public void onPageSelected(int position) {
            // The external listener hears of the selection before tab selection states are
            // updated.
            if (HomePagerSlidingTab.this.pageChangeListener != null) {
                HomePagerSlidingTab.this.pageChangeListener.onPageSelected(position);
            }

            HomePagerSlidingTab.this.setCurrentItem(position);
        }
    }

    /**
     * Called after the pager has been switched to the clicked tab's page.
     */
    public interface OnTabClickListener {
        void onClick(View view, int position);
    }

    /**
     * Read from the adapter in setCurrentItem; only ICON_TEXT changes how selection is applied.
     */
    public enum TabType {
        ICON, TEXT, ICON_TEXT
    }

    /**
     * Any adapter given to setViewPager must implement this, since setCurrentItem casts the
     * adapter to it.
     */
    public interface TabTypeProvider {
        TabType getTabType();
    }

}
