/*
 * Wraps one BannerViewPager that fills this layout. The setters for loop, interval and autoPlay
 * only store their values, and setData hands them to the pager, so they must be called before
 * setData; setOffscreenPageLimit reaches the pager at once. setData gives the pager a PageListener
 * that makes page views with the factory, binds them with items from the data list, passes scroll
 * events on to the page change listener and passes clicks on to the banner click listener.
 */
package com.lanreza.vidmate.widgets.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanreza.vidmate.widgets.BannerViewPager;

import java.util.List;

/**
 * A row of banners on a looping, auto-playing BannerViewPager: set up with its setters, then
 * setData shows the banners.
 */
public class BannerView<T> extends FrameLayout {

    private final BannerViewPager pager;
    private boolean autoPlay;
    /**
     * Passed to the pager's setAutoScrollInterval by setData; it stays 5000 unless setInterval
     * changes it.
     */
    private long interval = 5000;
    private boolean loop = true;
    /**
     * Kept with its view type widened to View, so both createView and bindView can be called
     * without knowing the caller's V.
     */
    private BannerAdapters.BannerItemFactory<T, View> factory;
    private BannerEvents.BannerClickListener<T> clickListener;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private List<T> data;

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pager = new BannerViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ViewPager getViewPager() {
        return pager;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public BannerView<T> setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public BannerView<T> setStyle(BannerStyle style) {
        return this;
    }

    public BannerView<T> setOffscreenPageLimit(int limit) {
        pager.setOffscreenPageLimit(limit);
        return this;
    }

    public BannerView<T> setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public BannerView<T> setLoop(boolean loop) {
        this.loop = loop;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> BannerView<T> setViewFactory(BannerAdapters.BannerItemFactory<T, V> factory) {
        // The cast is unchecked, but bindView only ever receives a view that this same factory's
        // createView returned, so the factory always gets its own view type back.
        this.factory = (BannerAdapters.BannerItemFactory<T, View>) factory;
        return this;
    }

    public BannerView<T> setOnBannerClickListener(BannerEvents.BannerClickListener<T> listener) {
        clickListener = listener;
        return this;
    }

    /** Shows the banners, starting at the first, and plays them when autoPlay is on. */
    public void setData(final List<T> data) {
        this.data = data;
        pager.setCycleMode(loop);
        pager.setAutoScrollInterval(interval);
        // Before the first layout getWidth() is 0, so the display width is handed to the pager
        // instead.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        pager.setData(width, data.size(), new BannerViewPager.PageListener() {
            @Override
            public BannerViewPager.ItemHolder createItemHolder() {
                // Each holder keeps one factory-made view for its whole life. bindPosition reads
                // the data field at bind time, so it uses whatever list the latest setData stored.
                final View view = factory.createView(getContext());
                return new BannerViewPager.ItemHolder(view) {
                    @Override
                    public void bindPosition(int realPosition) {
                        factory.bindView(getContext(), BannerView.this.data.get(realPosition), realPosition, view);
                    }
                };
            }

            @Override
            public ViewGroup.LayoutParams createLayoutParams(int width, int height) {
                return null;
            }

            @Override
            public void onPageSelected2(int position) {
                // The listener field is read when each event arrives, so a listener set after
                // setData still gets the events.
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrolled2(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageScrollStateChanged2(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }

            @Override
            public void onPageClicked(int position) {
                if (clickListener != null) {
                    // position is used directly as an index into data, so it must lie between 0
                    // and size - 1.
                    clickListener.onBannerClick(position, BannerView.this.data.get(position));
                }
            }
        });
        // Only autoPlay as it was when setData ran counts; calling setAutoPlay later has no effect
        // until setData runs again.
        if (autoPlay) {
            pager.resumeAutoScroll();
        }
    }
}
