/*
 * Exercises the short-video widgets one at a time in a bare Robolectric activity: feed cells, ad
 * and banner cells, the auto-playing banner row, the home shelf, the drag-to-dismiss root layout,
 * the scaled image view and the skinned corner. A stub AppServer on a free port serves the images,
 * and the app's "server" setting points at it, which the tests using relative paths such as
 * "/images/push_river.png" rely on. recorder collects clicks as "position:data" strings in the
 * shared clicks list, and attach puts a widget into the activity's content frame for tests that
 * need it inside the view tree.
 */
package com.lanreza.vidmate.ugc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnobex.library.base.image.ImageLoadListener;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.AppConfig;
import com.lanreza.vidmate.model.Banner;
import com.lanreza.vidmate.model.HomeRecommend;
import com.lanreza.vidmate.model.card.MomentData;
import com.lanreza.vidmate.model.events.UGCFeedEvent;
import com.lanreza.vidmate.skin.SkinManager;
import com.lanreza.vidmate.ugc.widgets.CornerView;
import com.lanreza.vidmate.ugc.widgets.UGCAdFeedItem;
import com.lanreza.vidmate.ugc.widgets.UGCBannerItem;
import com.lanreza.vidmate.ugc.widgets.UGCFeedBanner;
import com.lanreza.vidmate.ugc.widgets.UGCRootLayout;
import com.lanreza.vidmate.ugc.widgets.UGCVideoFeedItem;
import com.lanreza.vidmate.ugc.widgets.UGCVideoImageView;
import com.lanreza.vidmate.ui.home.itemview.UGCCardBannerItem;
import com.lanreza.vidmate.ui.home.itemview.UGCCardView;
import com.lanreza.vidmate.ui.home.itemview.UGCCardViewItem;
import com.lanreza.vidmate.ui.video.VideoDetailActivity;
import com.lanreza.vidmate.widgets.ItemCallbacks;
import com.lanreza.vidmate.widgets.ViewPagerIndicator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.AppServer;

import static com.lanreza.vidmate.pushmsg.PushMessageTest.await;
import static com.lanreza.vidmate.ui.video.VideoDetailActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UGCWidgetsTest {

    /**
     * Built as a field, so JUnit's new instance per test gives each test its own activity and an
     * empty clicks list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private AppServer server;
    private String image;
    private final List<Object> clicks = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new AppServer(0);
        AppConfig.putString("server", "http://127.0.0.1:" + server.port());
        // An absolute image URL for the moment JSON; the other tests use paths relative to the
        // server.
        image = "http://127.0.0.1:" + server.port() + "/images/push_river.png";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A click listener that writes down what was clicked. */
    private <T> ItemCallbacks.OnItemClickListener<T> recorder() {
        // Joins the position with the item's toString, so the tests build expected strings from
        // the same objects.
        return (view, imageView, data, position) -> clicks.add(position + ":" + data);
    }

    /**
     * Adds the view full size to the activity's content FrameLayout and returns it typed as passed
     * in, so a call can wrap the constructor.
     */
    private static <T extends View> T attach(Activity activity, T view) {
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(view,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Test
    public void aFeedCellShowsItsMomentAndReportsClicksAndEvents() throws Exception {
        // The moment is 720 by 1280; bound at width 360 and position 2, the cover's height is 360
        // × 1280 / 720 = 640, and 1234 views read "1.2K views".
        MomentData moment = new Gson().fromJson("{\"id\":\"m1\",\"title\":\"Sunset\",\"view_count\":1234,\"width\":\"720\","
                + "\"height\":\"1280\",\"img_big\":\"" + image + "\",\"author\":{\"avatar\":\"" + image + "\"}}", MomentData.class);
        List<String> loaded = new ArrayList<>();
        UGCVideoFeedItem cell = new UGCVideoFeedItem(activity);
        cell.bind(moment, 360, 2, listener("cover", loaded), listener("avatar", loaded), recorder());
        assertEquals("Sunset", ((TextView) cell.findViewById(R.id.tv_video_title)).getText().toString());
        assertEquals("1.2K views", ((TextView) cell.findViewById(R.id.tv_video_play)).getText().toString());
        assertEquals(640, cell.findViewById(R.id.iv_video_cover).getLayoutParams().height);
        // Two loads, cover and avatar, report through their listeners; the contains check rules
        // out the avatar's "failed" entry.
        await(() -> loaded.size() == 2);
        assertTrue(loaded.contains("avatar"));
        cell.performClick();
        assertEquals(Arrays.asList("2:" + moment), clicks);
        // A matching id with false hides the cell as INVISIBLE, keeping its space, and returns
        // true; the same id with true shows it again but returns false, as does another id.
        assertTrue(cell.applyFeedEvent(new UGCFeedEvent("m1", false)));
        assertEquals(View.INVISIBLE, cell.getVisibility());
        assertFalse(cell.applyFeedEvent(new UGCFeedEvent("m1", true)));
        assertEquals(View.VISIBLE, cell.getVisibility());
        assertFalse(cell.applyFeedEvent(new UGCFeedEvent("other", false)));
    }

    /**
     * Records the name on success and the name plus " failed" on failure, so a failed load still
     * counts toward the awaited size.
     */
    private static ImageLoadListener listener(final String name, final List<String> loaded) {
        return new ImageLoadListener() {
            @Override
            public void onLoadingComplete(String imageUri, Bitmap bitmap) {
                loaded.add(name);
            }

            @Override
            public void onLoadingFailed(String imageUri, Exception e) {
                loaded.add(name + " failed");
            }
        };
    }

    @Test
    public void adAndBannerCellsShowTheirCoverAndReportClicks() throws Exception {
        // One object feeds both cells; its image path is relative, and both covers are awaited
        // until a drawable is set.
        UGCVideo ad = new Gson().fromJson("{\"type\":\"AdGuide\",\"image\":\"/images/push_river.png\"}", UGCVideo.class);
        UGCAdFeedItem adCell = new UGCAdFeedItem(activity);
        UGCFeedBanner bannerCell = new UGCFeedBanner(activity);
        adCell.bind(ad, 4, recorder());
        bannerCell.bind(ad, 5, recorder());
        ImageView adCover = adCell.findViewById(R.id.iv_video_cover);
        ImageView bannerCover = bannerCell.findViewById(R.id.iv_video_cover);
        await(() -> adCover.getDrawable() != null && bannerCover.getDrawable() != null);
        adCell.performClick();
        bannerCell.performClick();
        // Clicks come back with the positions each cell was bound with, 4 then 5.
        assertEquals(Arrays.asList("4:" + ad, "5:" + ad), clicks);
    }

    @Test
    public void theBannerRowAutoPlaysAndOpensTheBannerClicked() {
        // Three banners: the first jumps to a video detail, the second has only an image, the
        // third only a title.
        List<Banner> banners = new Gson().fromJson("[{\"title\":\"b1\",\"image\":\"/images/push_river.png\",\"jumptype\":\"video_detail\","
                + "\"jumpinfo\":\"v-river\"},{\"title\":\"b2\",\"image\":\"/images/push_stars.png\"},{\"title\":\"b3\"}]",
                new TypeToken<List<Banner>>() {
                }.getType());
        UGCBannerItem row = attach(activity, new UGCBannerItem(activity, null));
        row.bindBanners(banners, "home", null);
        ViewPager pager = ((com.lanreza.vidmate.widgets.banner.BannerView<?>) row.findViewById(R.id.banner_view)).getViewPager();
        ViewPagerIndicator indicator = row.findViewById(R.id.indicator);
        // The pager's current item need not start at 0, so later checks compare against it; the
        // indicator does start at 0.
        int first = pager.getCurrentItem();
        assertEquals(0, indicator.getCurrent());
        // At 4.9 seconds the pager has not moved and by 5.1 seconds it has moved exactly one page,
        // so the auto-play step falls between the two.
        idle(4900);
        assertEquals(first, pager.getCurrentItem());
        idle(200);
        assertEquals(first + 1, pager.getCurrentItem());
        assertEquals(1, indicator.getCurrent());

        // Pages are found by content description rather than by child index, since a ViewPager's
        // child order need not follow page order.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if ("b1".contentEquals(pager.getChildAt(i).getContentDescription())) {
                pager.getChildAt(i).performClick();
                break;
            }
        }
        // Clicking b1 opens VideoDetailActivity with its jumpinfo, "v-river", as the id.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("v-river", detail.getStringExtra("id"));
    }

    @Test
    public void theShelfListsItsVideosAndReportsClicks() {
        List<UGCVideo> videos = new Gson().fromJson("[{\"type\":\"Video\",\"title\":\"Dance\",\"likes\":\"2500\",\"views\":\"12\","
                + "\"width\":\"9\",\"height\":\"16\"},{\"type\":\"Banner\",\"image\":\"/images/push_stars.png\"},{\"type\":\"Video\",\"title\":\"Cook\"}]",
                new TypeToken<List<UGCVideo>>() {
                }.getType());
        // The tag "home_ugc" is passed with setData, while pAbTag and pExtend are what the more
        // link reports.
        HomeRecommend recommend = new HomeRecommend();
        recommend.pTitle = "Moments";
        recommend.pAbTag = "ab";
        recommend.pExtend = "ext";
        recommend.pUgcVideos = videos;
        final List<String> events = new ArrayList<>();
        UGCCardView shelf = attach(activity, new UGCCardView(activity, null));
        shelf.setOnUGCCardListener(new UGCCardView.OnUGCCardListener() {
            @Override
            public void onItemClick(View view, UGCVideo item, HomeRecommend r, int position, String tag) {
                events.add("item " + position + " " + item.getCoverUrl() + " " + tag);
            }

            @Override
            public void onMoreClick(String abTag, String extend) {
                events.add("more " + abTag + " " + extend);
            }
        });
        shelf.setData(recommend, "home_ugc");
        // A short idle lets the RecyclerView lay out its children before they are read by index.
        idle(10);
        assertEquals("Moments", ((TextView) shelf.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView list = shelf.findViewById(R.id.rv_recycler);
        // Child 0 is the first video and child 1 the banner entry, each with its own item view;
        // 2500 likes read "2.5K" while 12 views stay "12".
        UGCCardViewItem dance = (UGCCardViewItem) list.getChildAt(0);
        assertTrue(list.getChildAt(1) instanceof UGCCardBannerItem);
        assertEquals("Dance", ((TextView) dance.findViewById(R.id.ugc_title_tv)).getText().toString());
        assertEquals("2.5K", ((TextView) dance.findViewById(R.id.ugc_like)).getText().toString());
        assertEquals("12", ((TextView) dance.findViewById(R.id.ugc_see)).getText().toString());
        Rect edge = new Rect();
        // The decorated bounds include margins, so their gap to the item's left edge is the left
        // offset given to the item, expected to be 10 dp.
        list.getDecoratedBoundsWithMargins(dance, edge);
        assertEquals(dance.getLeft() - edge.left, ScaledUnits.of(activity, 10));
        dance.performClick();
        shelf.findViewById(R.id.more_tv).performClick();
        assertEquals(Arrays.asList("item 0 Dance home_ugc", "more ab ext"), events);
    }

    /** Pixels of so many dp. */
    static class ScaledUnits {
        static int of(Activity activity, int dp) {
            // Multiplies the pixel size of one dp by dp, so the result is always a whole multiple
            // of that size.
            return com.lanreza.vidmate.utils.ScreenUtils2.dp2px(activity, 1) * dp;
        }
    }

    private static void drag(View view, float fromY, float toY) {
        // One DOWN at fromY, four MOVEs at quarter steps 10 ms apart, and an UP at 50 ms, all at x
        // 100; drag(root, 100, 140) passes 110, 120, 130 and 140.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void theRootLayoutShrinksOnADragAndDismissesOrRestores() {
        final List<String> events = new ArrayList<>();
        UGCRootLayout root = attach(activity, new UGCRootLayout(activity));
        root.setRootOnTouchListener(new UGCRootLayout.ScaleListener() {
            public void onDragStart() {
                events.add("start");
            }

            public void onDismissed() {
                events.add("dismissed");
            }

            public void onRestored() {
                events.add("restored");
            }

            public void onScaleChanged(float scale, float bgScale, float alpha, int w, int h) {
                // Only the first frame under 0.9 is recorded, so "small" appears once however many
                // frames pass that scale.
                if (scale < 0.9f && !events.contains("small")) {
                    events.add("small");
                }
            }

            public void onGestureStart() {
            }

            public UGCRootLayout.TargetRect getTargetRect() {
                return new UGCRootLayout.TargetRect();
            }
        });
        // A 40-pixel drag starts and then restores, with no frame under 0.9; the idle lets the
        // release finish on the main looper.
        drag(root, 100, 140);
        idle(500);
        assertEquals(Arrays.asList("start", "restored"), events);
        events.clear();
        // An 800-pixel drag takes the scale below 0.9 and ends in dismissal instead.
        drag(root, 100, 900);
        idle(500);
        assertEquals(Arrays.asList("start", "small", "dismissed"), events);
    }

    @Test
    public void theImageFitsTheScreenWidthAndTheCornerFollowsTheSkin() throws Exception {
        UGCVideoImageView image = new UGCVideoImageView(activity);
        final int[] size = new int[2];
        image.setOnBitmapSizeListener((width, height) -> {
            size[0] = width;
            size[1] = height;
        });
        // The listener gets the bitmap's own size, 100 by 50, while the shown bitmap is rescaled
        // to the screen width at the same 2:1 ratio, so its height is half that width.
        image.setImageBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
        assertEquals(100, size[0]);
        Bitmap shown = ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap();
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(screenWidth, shown.getWidth());
        assertEquals(screenWidth / 2, shown.getHeight());

        CornerView corner = attach(activity, new CornerView(activity, null));
        // paint is private, so reflection reads its colour: white in day mode and 0xff303030 once
        // night_mode is set and the skin change is announced.
        Field paint = CornerView.class.getDeclaredField("paint");
        paint.setAccessible(true);
        assertEquals(0xffffffff, ((android.graphics.Paint) paint.get(corner)).getColor());
        AppConfig.putBoolean("night_mode", true);
        SkinManager.getInstance().notifySkinChanged();
        assertEquals(0xff303030, ((android.graphics.Paint) paint.get(corner)).getColor());
        AppConfig.putBoolean("night_mode", false);
    }
}
