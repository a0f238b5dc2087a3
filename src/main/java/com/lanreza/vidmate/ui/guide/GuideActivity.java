/*
 * Shows a one- or two-page onboarding pager, then opens MainActivity. onCreate saves the launch
 * extras, inflates the pager and builds FirstGuideView and SecondGuideView. In India and Pakistan
 * both pages can be swiped, with an indicator and scroll-driven animations; elsewhere scrolling is
 * disabled and only the first page's play button is wired. Every exit, including inflation or
 * construction failures, goes through adjustWindow, which forwards the saved extras to
 * MainActivity and finishes this activity.
 */
package com.lanreza.vidmate.ui.guide;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.MainActivity;
import com.lanreza.vidmate.common.BaseFragmentActivity;
import com.lanreza.vidmate.manager.country.CountryManager;
import com.lanreza.vidmate.manager.country.CountryUtils;
import com.lanreza.vidmate.utils.ActivityUtils;
import com.lanreza.vidmate.widgets.guide.ParallaxViewPager;
import com.lanreza.vidmate.widgets.pageindicator.indicator.FlycoPageIndicaor;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseFragmentActivity {

    private ParallaxViewPager viewPager;
    private FlycoPageIndicaor indicator;

    private GuidePagerAdapter adapter;
    private List<View> pages;

    private FirstGuideView firstGuideView;
    private SecondGuideView secondGuideView;

    private Bundle extras = null;
    private String jsOpenData = null;
    private String fbOpenData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityUtils.beforeCreate(this);
        super.onCreate(savedInstanceState);
        // Extras are read before the layout so they are still forwarded when the guide is skipped
        // below. An exception here leaves the fields that were not yet read at null.
        try {
            Intent intent = getIntent();
            if (intent != null) {
                extras = intent.getExtras();
                jsOpenData = intent.getStringExtra("jsOpenData");
                fbOpenData = intent.getStringExtra("fbOpenData");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // If the layout cannot be inflated, the guide is skipped and MainActivity opens at once,
        // with the extras read above.
        try {
            setContentView(R.layout.guide_activity);
        } catch (Resources.NotFoundException exception) {
            adjustWindow();
            return;
        } catch (RuntimeException exception) {
            adjustWindow();
            return;
        }

        viewPager = (ParallaxViewPager) findViewById(R.id.guide_viewpager);
        indicator = (FlycoPageIndicaor) findViewById(R.id.indicator_circle);
        viewPager.setBackgroundResource(R.drawable.guide_bg);

        pages = new ArrayList<>();
        try {
            // If either page fails to construct, the guide is skipped rather than showing a
            // partial pager.
            firstGuideView = new FirstGuideView(GuideActivity.this);
            secondGuideView = new SecondGuideView(GuideActivity.this);
        } catch (Exception ex) {
            ex.printStackTrace();
            adjustWindow();
            return;
        }

        pages.add(firstGuideView);
        pages.add(secondGuideView);
        // The adapter keeps this same list, so the pages are added before it is attached.
        adapter = new GuidePagerAdapter(pages);
        viewPager.setAdapter(adapter);

        String countryCode = CountryManager.getCountryCode();
        boolean isIndia = CountryUtils.isIndia(countryCode);
        if (isIndia || CountryUtils.isPakistan(countryCode)) {
            // Two swipeable pages with a scaled parallax background for the second one
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guide_music);
            if (bitmap != null) {
                // The parallax bitmap is scaled to just under two screen widths while keeping its
                // aspect ratio. On a 1080 px screen the width is 2160 - 108 = 2052, so a 1000 x
                // 500 source becomes 2052 x 1026.
                int width = (int) ((metrics.widthPixels * 2 - metrics.widthPixels / 10));
                int height = (int) ((width * bitmap.getHeight()) / (float) bitmap.getWidth());
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            }
            // If decoding returned null, that null is passed on unchanged.
            viewPager.setSecondBitmap(bitmap);
            indicator.setVisibility(View.VISIBLE);
            viewPager.setNoScroll(false);
            indicator.setViewPager(viewPager, pages.size(), new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int page, float offset, int offsetPixels) {
                    // With page index page and offset offset, position runs from 0 to 1 across the
                    // swipe; the second page receives 1 minus that, so it is 0 when fully shown.
                    float position = Math.abs(page - offset);
                    // For example, page 0 with offset 0.04 gives 0.04 to the first view, which
                    // then shows at alpha 0.6, and 0.96 to the second.
                    firstGuideView.transformPage(firstGuideView, position);
                    secondGuideView.transformPage(secondGuideView, 1 - position);
                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // In this branch only the second page's button leaves the guide.
            secondGuideView.setPlayNowClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adjustWindow();
                }
            });
        } else {
            indicator.setVisibility(View.GONE);
            // With scrolling off the user stays on the first page, so its play button is the way
            // on.
            viewPager.setNoScroll(true);

            firstGuideView.setPlayNowClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adjustWindow();
                }
            });
        }
    }

    private void adjustWindow() {
        // All saved extras are copied, then the two open-data strings are put again when non-null.
        // The transition is overridden right after startActivity, and finish removes the guide
        // from the back stack.
        Intent intent = new Intent(this, MainActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (jsOpenData != null) {
            intent.putExtra("jsOpenData", jsOpenData);
        }
        if (fbOpenData != null) {
            intent.putExtra("fbOpenData", fbOpenData);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        finish();
    }

    /**
     * Serves the fixed page views directly: each is added to the container when instantiated and
     * removed when destroyed. getCount returns 0 for a null list. Returning POSITION_NONE makes
     * the pager treat every item as changed whenever notifyDataSetChanged is called.
     */
    private static class GuidePagerAdapter extends PagerAdapter {
        private List<View> pages;

        private GuidePagerAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages != null ? pages.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = pages.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
