/*
 * Robolectric tests that run custom widgets inside a real activity with native graphics, feed them
 * synthetic touches, advance the main looper with idle, and read back pixels from software-drawn
 * bitmaps. Each test builds its widget and places it with show() into a shared FrameLayout parent.
 * That parent logs every requestDisallowInterceptTouchEvent value into calls. Some tests also push
 * scroll states, init hooks or click texts into the same list, so each test only reads the entries
 * it caused. JUnit makes a new instance for every test method, so the activity, parent and calls
 * start fresh each time.
 */
package com.lanreza.vidmate.widgets;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.utils.ScreenUtils2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.lanreza.vidmate.ui.video.VideoDetailActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Native graphics mode makes Canvas drawing produce real pixels, which the colour assertions read
 * back with getPixel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StandaloneWidgetsTest {

    /**
     * Field initialisers run in order, so this resumed activity exists before the parent below is
     * built on it.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Holds Booleans from the parent's disallow requests and any objects that test listeners add,
     * in arrival order.
     */
    private final List<Object> calls = new ArrayList<>();

    /** A parent that records what its children ask about intercepting. */
    private final FrameLayout parent = new FrameLayout(activity) {
        // Records the request without calling super, so the parent's own intercept flag never
        // changes; tests inspect only the logged values.
        @Override
        public void requestDisallowInterceptTouchEvent(boolean disallow) {
            calls.add(disallow);
        }
    };

    /**
     * Single-pointer event with down time and event time both 0 and no meta state.
     */
    private static MotionEvent touch(int action, float x, float y) {
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    /**
     * Setting the content view again is harmless when the parent is already shown, so a test can
     * call this twice. The short idle lets a layout pass run so the view has real sizes
     * afterwards.
     */
    private <T extends View> T show(T view, int width, int height) {
        parent.addView(view, new FrameLayout.LayoutParams(width, height));
        activity.setContentView(parent);
        idle(10);
        return view;
    }

    /**
     * Takes its height from the view's laid-out height, so the view must already be laid out; a
     * zero height would make createBitmap throw.
     */
    private static Bitmap draw(View view, int width) {
        Bitmap bitmap = Bitmap.createBitmap(width, view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Blank pages titled "page N" with the TEXT tab type, enough for pagers and the tab strip to
     * build their items.
     */
    private static class Pages extends PagerAdapter implements HomePagerSlidingTab.TabTypeProvider {
        final int count;

        Pages(int count) {
            this.count = count;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "page " + position;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = new View(container.getContext());
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity is the match.
            return view == object;
        }

        @Override
        public HomePagerSlidingTab.TabType getTabType() {
            return HomePagerSlidingTab.TabType.TEXT;
        }
    }

    @Test
    public void autofitButtonShrinksItsLabelUntilItFits() {
        // At 40px the label is much wider than the 200px button, so the button has to shrink it.
        AutofitButton button = show(new AutofitButton(activity, null), 200, 80);
        button.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, 40);
        button.setText("A label far too long for the button");
        // The size is read after a draw, by which point the button has refitted its label.
        draw(button, 200);
        float size = button.getTextSize();
        assertTrue(size < 40);
        // The fitted label plus left and right padding must fit within the 200px width, not merely
        // be smaller than before.
        assertTrue(button.getPaint().measureText(button.getText().toString())
                + button.getPaddingLeft() + button.getPaddingRight() <= 200);

        // Padding wider than the button: the label shrinks to its floor instead of recursing
        // without end.
        button.setPadding(150, 0, 150, 0);
        // With 300px of padding in a 200px button there is no positive room, so only the lower
        // size bound can stop the shrinking.
        draw(button, 200);
        assertTrue(button.getTextSize() <= 0.5f);
    }

    @Test
    public void bannerViewPagerLoopsAutoScrollsScalesAndReportsRealPositions() {
        BannerViewPager banner = new BannerViewPager(activity, null);
        banner.setAutoScrollInterval(1000);
        final List<Integer> selected = new ArrayList<>();
        final List<Integer> clicked = new ArrayList<>();
        final List<View> pages = new ArrayList<>();
        show(banner, 320, 150);
        BannerViewPager.PageListener listener = new BannerViewPager.PageListener() {
            @Override
            public BannerViewPager.ItemHolder createItemHolder() {
                final TextView view = new TextView(activity);
                pages.add(view);
                return new BannerViewPager.ItemHolder(view) {
                    @Override
                    public void bindPosition(int realPosition) {
                        view.setText("banner " + realPosition);
                    }
                };
            }

            @Override
            public ViewGroup.LayoutParams createLayoutParams(int width, int height) {
                return new FrameLayout.LayoutParams(width, height);
            }

            @Override
            public void onPageSelected2(int position) {
                selected.add(position);
            }

            @Override
            public void onPageScrolled2(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged2(int state) {
            }

            @Override
            public void onPageClicked(int position) {
                clicked.add(position);
            }
        };
        // A 320px page width and 3 real pages; item positions are mapped to real ones by item % 3,
        // so for example items 6 and 7 give 0 and 1.
        banner.setData(320, 3, listener);
        idle(10);
        // It loops: the start page is real position 0, far enough in to swipe backwards.
        int start = banner.getCurrentItem();
        assertTrue(start > 0);
        assertEquals(0, start % 3);

        // With a 1000ms interval, 1600ms allows exactly one step: the item advances by one and the
        // reported real position is (start + 1) % 3 = 1.
        banner.startAutoScroll(1000);
        idle(1600);
        assertEquals(start + 1, banner.getCurrentItem());
        assertEquals(Integer.valueOf(1), selected.get(selected.size() - 1));

        // A touch pauses auto-scrolling until it ends.
        banner.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 160, 50));
        // Three intervals pass while the finger is down, yet the item does not move, which shows
        // the pause.
        idle(3000);
        assertEquals(start + 1, banner.getCurrentItem());
        // A cancel counts as the end of the touch, so auto-scrolling resumes and one more step
        // lands on start + 2, real position 2.
        banner.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL, 160, 50));
        idle(1600);
        assertEquals(start + 2, banner.getCurrentItem());
        banner.stopAutoScroll();
        // Lets the last scroll settle so page scales reflect the resting state before they are
        // checked.
        idle(600);

        // Side pages are scaled down; the current one is full size and reports its real position.
        View current = null;
        boolean sideScaled = false;
        for (View page : pages) {
            // Holders whose views are detached from the pager are skipped, so only pages in the
            // current layout count.
            if (page.getParent() == null) continue;
            if (("banner " + 2).contentEquals(((TextView) page).getText())) current = page;
            else sideScaled |= page.getScaleX() < 1f;
        }
        assertTrue(sideScaled);
        // The click on the page bound to real position 2 must reach onPageClicked with that real
        // position, not the looping item index.
        current.performClick();
        assertEquals(Arrays.asList(2), clicked);

        // New data while a step is pending: once stopped, it stays still.
        banner.startAutoScroll(1000);
        // A step is already pending when the data is reset; after the stop, two full intervals
        // pass and the item must not move.
        banner.setData(320, 3, listener);
        banner.stopAutoScroll();
        int item = banner.getCurrentItem();
        idle(2000);
        assertEquals(item, banner.getCurrentItem());
    }

    @Test
    public void bannerViewPagerHandsOnlyEdgeDragsToItsParent() {
        BannerViewPager banner = show(new BannerViewPager(activity, null), 320, 150);
        // Without cycling, page 0 is a true edge with nothing before it.
        banner.setCycleMode(false);
        banner.setAdapter(new Pages(3));
        // At the first page a drag towards the next page stays in the banner...
        banner.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 200, 50));
        // Clearing after the down keeps only the move's requests in the log.
        calls.clear();
        banner.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 50));
        // A 100px leftward drag heads towards page 1, which exists, so the banner must not release
        // the parent with false.
        assertFalse(calls.contains(false));
        banner.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100, 50));
        // ...and a drag past the edge is handed to the parent.
        banner.setCurrentItem(0, false);
        banner.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 50));
        calls.clear();
        banner.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 200, 50));
        // A rightward drag at page 0 points past the first page, so the banner hands the gesture
        // to the parent with false.
        assertTrue(calls.contains(false));
    }

    @Test
    public void childViewPagerKeepsHorizontalDragsAndReportsTaps() {
        ChildViewPager pager = show(new ChildViewPager(activity, null), 320, 200);
        pager.setAdapter(new Pages(3));
        pager.setTotalItem(3);
        final int[] taps = {0};
        pager.setOnSingleTouchListener(() -> taps[0]++);

        pager.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 200, 100));
        // 80px left and 5px down is a horizontal drag towards the next page, so the last request
        // keeps the parent out with true.
        pager.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 120, 105));
        assertEquals(true, calls.get(calls.size() - 1));
        // Dragging back past the first page hands over to the parent, as does a vertical drag.
        pager.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 260, 105));
        assertEquals(false, calls.get(calls.size() - 1));
        // Only 5px across but 80px down counts as vertical, which also releases the parent.
        pager.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 205, 180));
        assertEquals(false, calls.get(calls.size() - 1));
        pager.onTouchEvent(touch(MotionEvent.ACTION_UP, 205, 180));
        // The up ends a drag, so no tap is counted.
        assertEquals(0, taps[0]);

        pager.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 200, 100));
        // A 10px move each way still counts as a tap; onTouchEvent reports it handled and the
        // listener fires once.
        assertTrue(pager.onTouchEvent(touch(MotionEvent.ACTION_UP, 210, 110)));
        assertEquals(1, taps[0]);
        // A short drag, lifted, settles on its page (the pager scrolls as it is drawn).
        idle(1000);
        pager.computeScroll();
        pager.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 200, 100));
        pager.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 185, 100));
        pager.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 160, 100));
        // Pages are 320px wide, so a 40px drag leaves scrollX between two pages.
        assertTrue(pager.getScrollX() % 320 != 0);
        pager.onTouchEvent(touch(MotionEvent.ACTION_UP, 160, 100));
        idle(1000);
        pager.computeScroll();
        // After release, the scroll has snapped back onto a multiple of the page width.
        assertEquals(0, pager.getScrollX() % 320);
    }

    @Test
    public void colorfulProgressbarShowsProgressInItsColours() {
        // 30 of 120 is a quarter of the 200px bar, so the progress child should sit 150px left of
        // the bar, leaving 50px of red at the left.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.cpProgress, "30")
                .addAttribute(R.attr.cpMax, "120")
                .addAttribute(R.attr.cpBackgroundColor, "#0000ff")
                .addAttribute(R.attr.cpProgressColor, "#ff0000")
                .addAttribute(R.attr.cpSecondProgressColor, "#ff0000")
                .addAttribute(R.attr.cpAnimation, "false")
                .build();
        ColorfulProgressbar bar = show(new ColorfulProgressbar(activity, attrs), 200, 4);
        Bitmap bitmap = draw(bar, 200);
        // -(1 - 30/120) * 200 = -150, the offset that shows a quarter of the bar.
        assertEquals(-150f, bar.getChildAt(0).getX(), 0f);
        // Column 20 lies in the 50px of progress and row 2 is the middle of the 4px bar; column
        // 180 shows the blue background.
        assertEquals(Color.RED, bitmap.getPixel(20, 2));
        assertEquals(Color.BLUE, bitmap.getPixel(180, 2));
        // cpAnimation is false, so the progress child carries no animation.
        assertEquals(null, bar.getChildAt(0).getAnimation());

        bar.setProgress(120);
        draw(bar, 200);
        // Progress equal to max moves the child to offset 0, the full width.
        assertEquals(0f, bar.getChildAt(0).getX(), 0f);

        // Without attributes the animation is on by default, and the child slides with a
        // TranslateAnimation.
        ColorfulProgressbar sliding = show(new ColorfulProgressbar(activity, Robolectric.buildAttributeSet().build()), 200, 4);
        assertTrue(sliding.getChildAt(0).getAnimation() instanceof TranslateAnimation);
    }

    @Test
    public void constraintHeightLinearLayoutCapsItsHeight() {
        int screen = ScreenUtils2.getScreenHeight(activity);
        // With no max height set, the cap is the screen height less 120dp.
        assertEquals(screen - ScreenUtils2.dp2px(activity, 120), measure(null, screen));
        assertEquals(100, measure("100px", screen));
        // A negative max height imposes no cap of its own, so the result is the whole offered
        // height.
        assertEquals(screen, measure("-1px", screen));
    }

    /**
     * The child asks for twice the offered height, so the layout always wants more than it may
     * take and the measured height shows the cap that applied.
     */
    private int measure(String maxHeight, int offered) {
        Robolectric.AttributeSetBuilder attrs = Robolectric.buildAttributeSet();
        if (maxHeight != null) attrs.addAttribute(R.attr.constraintMaxHeight, maxHeight);
        ConstraintHeightLinearLayout layout = new ConstraintHeightLinearLayout(activity, attrs.build());
        layout.addView(new View(activity), new LinearLayout.LayoutParams(100, offered * 2));
        layout.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(offered, View.MeasureSpec.AT_MOST));
        return layout.getMeasuredHeight();
    }

    @Test
    public void customLinearLayoutInflatesItsLayoutOnAnActivity() {
        // The local class writes into calls, so the log shows when and how often initViews runs.
        class Panel extends CustomLinearLayout {
            Panel(android.content.Context context) {
                super(context);
            }

            @Override
            public void initViews() {
                calls.add("initViews");
            }

            @Override
            public int getLayoutId() {
                return R.layout.activity_app_exit_goodbye;
            }
        }
        // With an activity context the layout is inflated as one child and initViews runs once.
        assertEquals(1, new Panel(activity).getChildCount());
        assertEquals(Arrays.asList("initViews"), calls);
        // With the application context nothing is inflated and initViews is not called, so the log
        // stays at one entry.
        assertEquals(0, new Panel(activity.getApplicationContext()).getChildCount());
        assertEquals(1, calls.size());
    }

    @Test
    public void homePagerSlidingTabFollowsItsPager() {
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.pstsIndicatorColor, "#00ff00")
                .addAttribute(R.attr.pstsIndicatorHeight, "4px")
                .build();
        HomePagerSlidingTab strip = new HomePagerSlidingTab(activity, attrs);
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        pager.setAdapter(new Pages(8));
        // The strip is 40px high and the pager 300px, both at full width in a vertical column.
        column.addView(strip, new LinearLayout.LayoutParams(-1, 40));
        column.addView(pager, new LinearLayout.LayoutParams(-1, 300));
        show(column, -1, -1);
        strip.setViewPager(pager);
        idle(10);

        ViewGroup tabs = (ViewGroup) strip.getChildAt(0);
        assertEquals(8, tabs.getChildCount());
        // The title "page 3" is shown in capitals.
        assertEquals("PAGE 3", ((TextView) tabs.getChildAt(3)).getText().toString());
        assertTrue(tabs.getChildAt(0).isSelected());

        // The tab click starts a smooth scroll, and the loop below runs about 1000ms of frames to
        // finish it.
        tabs.getChildAt(5).performClick();
        for (int i = 0; i < 50; i++) {
            // The pager's smooth scroll steps on each frame.
            idle(20);
            pager.computeScroll();
        }
        assertEquals(5, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(5).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());
        // The strip scrolled towards the tab, and the indicator sits under it.
        assertTrue(strip.getScrollX() > 0);
        View tab = tabs.getChildAt(5);
        // The bitmap is as wide as the whole tab row, not the strip, so tab 5's centre, taken from
        // tab coordinates, falls inside it.
        Bitmap bitmap = draw(strip, tabs.getWidth());
        // With a 4px indicator, the bottom row and the row 4px up are both inside the green bar
        // under tab 5.
        assertEquals(Color.GREEN, bitmap.getPixel((tab.getLeft() + tab.getRight()) / 2, strip.getHeight() - 1));
        assertEquals(Color.GREEN, bitmap.getPixel((tab.getLeft() + tab.getRight()) / 2, strip.getHeight() - 4));
    }

    @Test
    public void scrollChangedViewReportsTouchScrollThenIdle() throws InterruptedException {
        ScrollChangedView view = show(new ScrollChangedView(activity), 300, 300);
        view.setOnScrollListener((p, state) -> calls.add(state));
        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        // A 40px vertical move while touching is reported once as TOUCH_SCROLL.
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, 50));
        idle(100);
        assertEquals(Arrays.asList(AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL), calls);
        // A real sleep is needed as well as looper time before the IDLE state follows.
        Thread.sleep(250);
        idle(200);
        assertEquals(Arrays.asList(AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL,
                AbsListView.OnScrollListener.SCROLL_STATE_IDLE), calls);
    }

    @Test
    public void textBannerViewRotatesPausesAndReportsClicks() throws Exception {
        // A 1000ms interval and 200ms animation, so each line rests about 1200ms.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.flipinterval, "1000")
                .addAttribute(R.attr.anim_duration, "200")
                .addAttribute(R.attr.anim_direction, "vertical_up")
                .build();
        TextBannerView banner = show(new TextBannerView(activity, attrs), 300, 50);
        banner.setDatas(Arrays.asList("first", "second", "third"));
        ViewFlipper flipper = (ViewFlipper) banner.getChildAt(0);
        int shown = flipper.getDisplayedChild();
        // Flipping was armed when the view was made, so the first flip may come early.
        for (int i = 0; i < 15 && flipper.getDisplayedChild() == shown; i++) idle(100);
        assertEquals((shown + 1) % 3, flipper.getDisplayedChild());
        // Upwards: the next line comes in from the bottom.
        Field from = TranslateAnimation.class.getDeclaredField("mFromYValue");
        from.setAccessible(true);
        assertEquals(1f, from.getFloat(flipper.getInAnimation()), 0f);
        assertEquals(200, flipper.getInAnimation().getDuration());
        // Each line rests for the interval plus the animation.
        idle(1100);
        assertEquals((shown + 1) % 3, flipper.getDisplayedChild());
        // 200ms more passes 1200ms, and the next line appears.
        idle(200);
        assertEquals((shown + 2) % 3, flipper.getDisplayedChild());

        // While detached the flipper stops; five seconds bring no flip.
        parent.removeView(banner);
        idle(5000);
        assertEquals((shown + 2) % 3, flipper.getDisplayedChild());
        parent.addView(banner);
        // Once re-attached it flips again, and (shown + 3) % 3 brings back the first line seen.
        idle(1100);
        assertEquals(shown, flipper.getDisplayedChild());

        banner.setItemOnClickListener((text, index) -> calls.add(text + index));
        // The listener gets the displayed text and its index, for example "second1" when index 1
        // is showing.
        flipper.performClick();
        assertEquals(Arrays.asList(Arrays.asList("first", "second", "third").get(shown) + shown), calls);
        // New lines replace the old; a banner with no lines takes a tap.
        banner.setDatas(Arrays.asList("one", "two"));
        assertEquals(2, flipper.getChildCount());
        // A null list leaves nothing to report, so the tap adds no entry.
        banner.setDatas(null);
        flipper.performClick();
        assertEquals(1, calls.size());
    }
}
