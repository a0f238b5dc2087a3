/*
 * Checks the first-run guide screen. openGuide writes the country to the "location" config before
 * the activity is built. For IN and PK the guide has two swipeable pages with an indicator and the
 * play button on page two; other countries get one page that does not swipe. The play button
 * starts MainActivity with the launch extras passed on and finishes the guide. A shadow whose
 * pager constructor throws checks that a guide that cannot be built goes straight to main.
 */
package com.lanreza.vidmate.ui.guide;

import android.content.Intent;
import android.content.res.Resources;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.MainActivity;
import com.lanreza.vidmate.WelcomeActivity;
import com.lanreza.vidmate.common.AppConfig;
import com.lanreza.vidmate.widgets.guide.ParallaxViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    private GuideActivity openGuide(String country, Intent intent) {
        // The country is set before the build so that the screen created here sees it.
        AppConfig.putString("location", country);
        return Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
    }

    private static Intent withExtras() {
        return new Intent().putExtra("jsOpenData", "js").putExtra("fbOpenData", "fb").putExtra("from", "push");
    }

    /**
     * The jsOpenData, fbOpenData and from extras must arrive at MainActivity unchanged, and the
     * guide must be finishing.
     */
    private static void assertOpenedMainWithExtras(GuideActivity guide) {
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("js", next.getStringExtra("jsOpenData"));
        assertEquals("fb", next.getStringExtra("fbOpenData"));
        assertEquals("push", next.getStringExtra("from"));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void welcomeOpensGuideAndPlayNowOpensMainWithExtras() {
        // WelcomeActivity gets the extras and passes them in the guide intent, which is then used
        // to open the guide.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, withExtras()).setup().get();
        Intent toGuide = shadowOf(welcome).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), toGuide.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        GuideActivity guide = openGuide("US", toGuide);
        guide.findViewById(R.id.play_now_btn).performClick();
        assertOpenedMainWithExtras(guide);
    }

    /** Drags a finger from right to left across the pager. */
    private static void swipeLeft(View pager) {
        // Starts at 90% of the width and makes ten moves of 8% each, ending at 10%, one move every
        // 10 ms. The finger is lifted at 110 ms.
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        float x = pager.getWidth() * 0.9f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            x -= pager.getWidth() * 0.08f;
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void indiaAndPakistanGetTwoSwipeablePages() {
        for (String country : new String[]{"IN", "PK"}) {
            GuideActivity guide = openGuide(country, new Intent());
            ParallaxViewPager pager = guide.findViewById(R.id.guide_viewpager);
            assertEquals(View.VISIBLE, guide.findViewById(R.id.indicator_circle).getVisibility());
            // The play button is on the second page only.
            assertEquals(View.GONE, pager.getChildAt(0).findViewById(R.id.play_now_btn).getVisibility());
            swipeLeft(pager);
            // One swipe moves exactly one page.
            assertEquals(1, pager.getCurrentItem());
            pager.getChildAt(1).findViewById(R.id.play_now_btn).performClick();
            // Only the activity class is checked here. Extra passing is covered by the other
            // tests.
            assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void elsewhereOnePageThatDoesNotSwipe() {
        GuideActivity guide = openGuide("US", new Intent());
        ParallaxViewPager pager = guide.findViewById(R.id.guide_viewpager);
        assertEquals(View.GONE, guide.findViewById(R.id.indicator_circle).getVisibility());
        swipeLeft(pager);
        // With one page the swipe leaves the pager on page 0, where the play button is visible.
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, pager.getChildAt(0).findViewById(R.id.play_now_btn).getVisibility());
    }

    /** Makes the guide's layout fail to inflate. */
    @Implements(ParallaxViewPager.class)
    public static class BrokenPager {
        @Implementation
        protected void __constructor__(android.content.Context context, android.util.AttributeSet attrs) {
            throw new Resources.NotFoundException("broken");
        }
    }

    @Test
    @Config(shadows = BrokenPager.class, instrumentedPackages = "com.lanreza.vidmate.widgets.guide")
    public void guideThatCannotBeBuiltGoesStraightToMain() {
        assertOpenedMainWithExtras(openGuide("IN", withExtras()));
    }
}
