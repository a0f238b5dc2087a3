/*
 * Tests how MainActivity handles a push notification click. click builds the intent with a JSON
 * naction and an optional nid. open creates a fresh home with that intent and returns whatever
 * screen it started. The checks cover each naction type's target and extras, the click counter in
 * prefs, and the pushmsg_click analytics line read through PushMessageTest.events. They also cover
 * a running home receiving a click through newIntent and switching tab after a delay, and
 * malformed or id-less clicks.
 */
package com.lanreza.vidmate.pushmsg;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.MainActivity;
import com.lanreza.vidmate.browser.BrowserActivity;
import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.recommend.tvshow.TvShowListActivity;
import com.lanreza.vidmate.ui.nineapp.NineAppsDetailActivity;
import com.lanreza.vidmate.ui.video.VideoDetailActivity;
import com.lanreza.vidmate.utils.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static com.lanreza.vidmate.pushmsg.PushMessageTest.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushMessageNotificationTest {

    /** A notification click's intent, as PushMessageManager builds it. */
    private static Intent click(String nid, String naction) {
        Intent intent = new Intent(VidmateApplication.getAppContext(), MainActivity.class).putExtra("naction", naction);
        // A null nid leaves the extra out entirely. The last test uses this case for clicks that
        // are not recorded.
        return nid == null ? intent : intent.putExtra("nid", nid);
    }

    /** The screen that the click opened from a new home. */
    private static Intent open(Intent click) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class, click).setup().get();
        // Returns null when the click started nothing.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void aClickOpensTheScreenItsTypeNamesAndIsRecorded() {
        Intent browser = open(click("7", "{\"type\":\"url\",\"key\":\"http://127.0.0.1/pages/translate.html\"}"));
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://127.0.0.1/pages/translate.html", browser.getStringExtra("url"));
        // One recorded click raises the prefs counter from 0 to 1.
        assertEquals(1, PrefsUtils.getInt("notification_click_3", 0));
        assertTrue(events("pushmsg_click").get(0).contains("id=7 type=url"));
        // With no resource extra, the click is logged as resource=vdm sub_type=pull. The next
        // click adds resource=fcm and is logged as push.
        assertTrue(events("pushmsg_click").get(0).endsWith("resource=vdm sub_type=pull"));

        Intent video = open(click("8", "{\"type\":\"video_detail\",\"key\":\"v-1\"}").putExtra("resource", "fcm"));
        assertEquals(VideoDetailActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("v-1", video.getStringExtra("id"));
        assertTrue(events("pushmsg_click").get(1).endsWith("resource=fcm sub_type=push"));

        Intent list = open(click("9", "{\"type\":\"tvshow_list\",\"key\":\"stars\",\"name\":\"Stars\"}"));
        assertEquals(TvShowListActivity.class.getName(), list.getComponent().getClassName());
        // The name field from the naction JSON is passed on as an extra.
        assertEquals("Stars", list.getStringExtra("name"));

        Intent app = open(click("10", "{\"type\":\"app_detail\",\"key\":\"com.example.app\"}"));
        assertEquals(NineAppsDetailActivity.class.getName(), app.getComponent().getClassName());
    }

    @Test
    public void theRunningHomeTakesAClickAndOpensTheTabLater() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // newIntent delivers the click to the existing home instead of creating a new one.
        home.newIntent(click("11", "{\"type\":\"home\",\"key\":\"music\"}"));
        TextView tab = home.get().findViewById(R.id.home_tab);
        // At 400 ms the tab text is still empty, and by 600 ms it reads music. So the switch lands
        // between 400 and 600 ms after the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("", tab.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("music", tab.getText().toString());
    }

    @Test
    public void badOrUnnumberedClicksOpenNothingOrAreNotRecorded() {
        // Text that is not JSON, and JSON without a type, both open nothing and log no click
        // event.
        assertNull(open(click("12", "{not json")));
        assertNull(open(click("13", "{\"key\":\"no type\"}")));
        assertEquals(0, events("pushmsg_click").size());
        // Without an id the page opens, but no click is recorded.
        assertEquals(BrowserActivity.class.getName(), open(click(null, "{\"type\":\"url\",\"key\":\"http://127.0.0.1/a\"}"))
                .getComponent().getClassName());
        // The counter stays at 0 even though the page opened.
        assertEquals(0, PrefsUtils.getInt("notification_click_3", 0));
        assertEquals(0, events("pushmsg_click").size());
    }
}
