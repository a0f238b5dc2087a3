/*
 * A list row that holds an auto-playing banner pager with a page indicator. initView inflates the
 * layout, fixes the row at full width and 70 dp high, and links the indicator to the pager.
 * bindBanners then sets up the pager and gives it the list. reload replays the last bindBanners
 * arguments, so it shows something only after a bind with a non-empty list.
 */
package com.lanreza.vidmate.ugc.widgets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.ixnobex.library.base.image.ImageLoadListener;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.manager.BannerHelper;
import com.lanreza.vidmate.model.Banner;
import com.lanreza.vidmate.utils.ScreenUtils2;
import com.lanreza.vidmate.widgets.ViewPagerIndicator;
import com.lanreza.vidmate.widgets.banner.BannerAdapters;
import com.lanreza.vidmate.widgets.banner.BannerEvents;
import com.lanreza.vidmate.widgets.banner.BannerStyle;

import java.util.List;

public class UGCBannerItem extends FrameLayout {

    private UGCBannerView bannerView;
    private ViewPagerIndicator indicator;

    /**
     * The last non-null list given to bindBanners; it stays null until then, so a reload before
     * that sets up nothing.
     */
    private List<Banner> banners;
    private String source;
    private ImageLoadListener bannerController;

    public UGCBannerItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UGCBannerItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        inflate(context, R.layout.ugc_banner_item, this);

        bannerView = findViewById(R.id.banner_view);
        indicator = findViewById(R.id.indicator);

        // The height is 70 dp converted to pixels for this screen and is set on the row itself,
        // not read from the layout.
        setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, ScreenUtils2.dp2px(context, 70.0F)));

        // Linking at build time means the indicator follows the same pager that every later bind
        // sets up.
        indicator.setViewPager(bannerView.getViewPager());
        bannerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void reload(){
        bindBanners(banners, source, bannerController);
    }

    public void bindBanners(List<Banner> banners, final String source, final ImageLoadListener bannerController){
        // Source and controller are stored even when banners is null, so a later reload pairs them
        // with the older list.
        this.source = source;
        this.bannerController = bannerController;
        if(banners != null){
            this.banners = banners;
            final int size = banners.size();
            // An empty list is stored but leaves the pager and indicator as they were. Example:
            // three banners set the indicator count to 3, move on one page every 5000 ms, loop
            // back to the first and keep 3 pages off screen.
            if(size > 0){
                indicator.setCount(size);
                bannerView.setAutoPlay(true)
                        .setStyle(BannerStyle.DEFAULT)
                        .setOffscreenPageLimit(3)
                        .setInterval(5000)
                        .setLoop(true)
                        .setViewFactory(new BannerAdapters.BannerItemFactory<Banner, UGCFeedBannerItemView>() {
                            @Override
                            public UGCFeedBannerItemView createView(Context context) {
                                return new UGCFeedBannerItemView(context);
                            }

                            @Override
                            public void bindView(Context context, Banner data, int position, UGCFeedBannerItemView view) {
                                // Each page loads its picture through the controller passed to
                                // this bind, and clicks report the source from this bind along
                                // with the page position.
                                view.bindBanner(data, position, bannerController);
                            }
                        })
                        .setOnBannerClickListener(new BannerEvents.BannerClickListener<Banner>() {
                            @Override
                            public void onBannerClick(int position, Banner data) {
                                BannerHelper.handleBannerClick(getContext(), data, source, position);
                            }
                        }).setData(this.banners);
            }
        }
    }
}
