/*
 * Tests for the offline card views. One test binds a card inside a CardSlidePanel, checks its
 * text, tags and image loaded from a stub server, moves it on springs to see the like and dislike
 * badges fade, checks its content hit-test with and without the control strip, and resets it. The
 * other test measures the auto-scaling image and layout views against a width and the screen
 * height.
 */
package com.lanreza.vidmate.ui.offlinevideos.card;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.VideoItem;
import com.lanreza.vidmate.common.AppConfig;
import com.lanreza.vidmate.model.OfflineVideoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.AppServer;

import static com.lanreza.vidmate.pushmsg.PushMessageTest.await;
import static com.lanreza.vidmate.ui.video.VideoDetailActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OfflineCardsTest {

    /**
     * JUnit makes a new instance for each test, so each test gets a fresh host activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void cardShowsItsVideoMovesOnSpringsAndResets() throws Exception {
        AppServer server = new AppServer(0);
        CardSlidePanel panel = new CardSlidePanel(activity, null);
        CardItemView card = new CardItemView(activity);
        card.setParentView(panel);
        // The card is 300 px wide with a 40 px top margin. animateTo keeps its y at that 40.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = 40;
        panel.addView(card, params);
        activity.setContentView(panel);
        idle(10);

        OfflineVideoInfo info = new OfflineVideoInfo();
        info.title = "River at dawn";
        info.picture_big = "http://127.0.0.1:" + server.port() + "/images/push_river.png";
        info.videoItem = new VideoItem();
        // "#duration" is in seconds: 125 = 2 × 60 + 5, shown as "2:05".
        info.videoItem.put("#duration", "125");
        card.bind(info);
        assertEquals("River at dawn", card.titleView.getText().toString());
        assertEquals("2:05", card.timeView.getText().toString());
        assertSame(info, card.shareButton.getTag());
        assertSame(card, card.videoImage.getTag(R.id.tag_item));
        // Waits for the picture to arrive from the stub server before stopping it.
        await(() -> card.videoImage.getDrawable() != null);
        server.stop();

        // Springs move the card; the panel shows the like badge to the right, dislike to the left.
        card.animateTo(150, 40);
        // Three seconds of looper time let the spring settle at its end position.
        idle(3000);
        assertEquals(150, card.getLeft());
        assertTrue(card.likeIcon.getAlpha() > 0.9f);
        assertEquals(0f, card.dislikeIcon.getAlpha(), 0f);
        card.animateTo(-200, 40);
        idle(3000);
        assertEquals(1f, card.dislikeIcon.getAlpha(), 0f);
        assertEquals(0f, card.likeIcon.getAlpha(), 0f);
        card.animateTo(0, 40);
        idle(3000);

        // With the control strip shown, the band under the picture is not content.
        card.setCardItemViewCallback(() -> true);
        // The band is 5 px below the bottom of the card's top layout, in the panel's coordinates,
        // so the card's top is added.
        int band = card.getTop() + card.topLayout.getBottom() + 5;
        assertFalse(card.isInsideContent(100, band));
        assertTrue(card.isInsideContent(100, card.getTop() + 20));
        card.setCardItemViewCallback(() -> false);
        // With the strip hidden, the same point counts as content.
        assertTrue(card.isInsideContent(100, band));

        card.reset();
        assertFalse(card.bound);
        assertEquals("", card.titleView.getText().toString());
        assertNull(card.shareButton.getTag());
        assertNull(card.videoImage.getDrawable());
        assertEquals(View.VISIBLE, card.playButton.getVisibility());
    }

    @Test
    public void autoScaleViewsSizeByRatioAndFitTheScreen() {
        // Robolectric's screen is 470 px tall: header 48, margin 14, strip 50 and bottom 86 leave
        // room for a picture up to 272 px.
        assertEquals(470, AppConfig.getInt("h"));
        AttributeSet half = Robolectric.buildAttributeSet().addAttribute(R.attr.scaleRatio, "0.5").build();
        // A 0.5 ratio on 400 px gives 200 for the layout. The image view comes out 50 px higher,
        // at 250, and at 600 px it is again 50 px above the layout's 272.
        assertEquals(250, measure(new AutoScaleImageView(activity, half), 400));
        assertEquals(322, measure(new AutoScaleImageView(activity, half), 600));
        assertEquals(200, measure(new AutoScaleRelativeLayout(activity, half), 400));
        // At 600 px the ratio asks for 300 px, which is capped to 272 by the screen room.
        assertEquals(272, measure(new AutoScaleRelativeLayout(activity, half), 600));
        // Without the attribute, 100 px wide gives 100 px high, a 1:1 result.
        assertEquals(100, measure(new AutoScaleRelativeLayout(activity), 100));
    }

    /**
     * Returns the layout-params height, not the measured height, so it reads what the view wrote
     * into its params. A view that left them alone would return WRAP_CONTENT, which is -2.
     */
    private static int measure(View view, int width) {
        view.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getLayoutParams().height;
    }
}
