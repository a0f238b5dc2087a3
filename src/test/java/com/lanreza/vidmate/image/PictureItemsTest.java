/*
 * Exercises the picture views used in the feed, search and detail lists, plus the parcel form of
 * image parameters, against a stub server started for each test. Setup points the app config at
 * that server and subscribes the test to the event bus, so the detail-post events it receives land
 * in the posted list. Teardown unsubscribes, logs the user out and stops the server, so login
 * state does not carry into the next test. Likes are checked through the server's per-picture
 * counters, polled with await. Shares and downloads are driven by repeatedly pumping the main
 * looper with idle.
 */
package com.lanreza.vidmate.image;

import android.app.Activity;
import android.app.Dialog;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.AppConfig;
import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.image.detail.ImageDetailItem;
import com.lanreza.vidmate.image.detail.data.ImageParameter;
import com.lanreza.vidmate.image.feed.ImageFeedItem;
import com.lanreza.vidmate.manager.UserManager;
import com.lanreza.vidmate.model.card.PictureData;
import com.lanreza.vidmate.model.events.LikeEvent;
import com.lanreza.vidmate.model.events.PostDetailEvent;
import com.lanreza.vidmate.ui.search.image.ImageSearchItem;
import com.lanreza.vidmate.widgets.ItemCallbacks;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.AppServer;

import static com.lanreza.vidmate.pushmsg.PushMessageTest.await;
import static com.lanreza.vidmate.pushmsg.PushMessageTest.events;
import static com.lanreza.vidmate.ui.video.VideoDetailActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PictureItemsTest {

    /**
     * JUnit creates a new instance for each test method, so each test gets a freshly started
     * activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private AppServer server;
    /**
     * Filled by onEvent with each PostDetailEvent received while this test is registered; the
     * detail test reads the first entry.
     */
    private final List<Object> posted = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Clears the FileProvider path cache so file paths resolve against this test's
        // application.
        com.lanreza.vidmate.manager.autoupgrade.UpgradeTest.resetFileProvider();
        // 0 is passed rather than a fixed port, and the real port is read back with port() on the
        // next line.
        server = new AppServer(0);
        AppConfig.putString("server", "http://127.0.0.1:" + server.port());
        // Paired with the unregister in stopServer; without it, onEvent never receives the follow
        // button's PostDetailEvent.
        EventBus.getDefault().register(this);
    }

    @After
    public void stopServer() {
        EventBus.getDefault().unregister(this);
        // A null id logs out of the shared UserManager singleton, which would otherwise keep one
        // test's login for the next.
        UserManager.getInstance().onLogin(null);
        server.stop();
    }

    @Subscribe
    public void onEvent(PostDetailEvent event) {
        posted.add(event);
    }

    /**
     * size is spliced in directly after the id, so it must be empty or end in a comma. The like
     * count starts at 5, which the like checks expect to become 6.
     */
    private static PictureData picture(String size) {
        return new Gson().fromJson("{\"id\":\"p1\"," + size + "\"img\":\"/images/push_stars.png\",\"img_big\":\"/images/push_river.png\","
                + "\"like_count\":5,\"share\":1,\"download\":2,\"author\":{\"id\":\"u9\",\"name\":\"Ravi\"}}", PictureData.class);
    }

    @Test
    public void aFeedPictureShowsItsCoverAndLikesOnlyWhenLoggedIn() throws Exception {
        ImageFeedItem item = new ImageFeedItem(activity);
        final List<Object> clicks = new ArrayList<>();
        PictureData tall = picture("\"width\":100,\"height\":200,");
        // Width 100 and height 200 give a 1:2 picture, so at the 300 passed in the cover becomes
        // 300 * 200 / 100 = 600 high.
        item.bind(tall, 300, 3, null, (view, cover, data, position) -> clicks.add(cover), "feed");
        assertEquals(600, item.findViewById(R.id.iv_image_cover).getLayoutParams().height);
        // With no width or height, the cover height falls back to the 300 passed in.
        item.bind(picture(""), 300, 3, null, null, "feed");
        assertEquals(300, item.findViewById(R.id.iv_image_cover).getLayoutParams().height);

        // Rebinds the tall picture so the likes below act on it rather than on the size-less one.
        item.bind(tall, 300, 3, null, (view, cover, data, position) -> clicks.add(cover), "feed");
        final List<PictureData> waiting = new ArrayList<>();
        item.setCallBack(waiting::add);
        // Not logged in: the like is held back, the picture goes to the callback, a login_start
        // report is logged, and the picture stays unliked.
        item.onLikeClicked();
        assertEquals(1, waiting.size());
        assertEquals(1, events("login_start").size());
        assertFalse(tall.isLiked());

        // After login the same click likes at once: the count goes from 5 to 6 and the server's
        // like counter for p1 reaches 1.
        UserManager.getInstance().onLogin("u1");
        item.onLikeClicked();
        assertTrue(tall.isLiked());
        assertEquals(6, tall.getLikeCount());
        await(() -> Integer.valueOf(1).equals(server.pictureCounts.get("p1:/picture/like")));
        // A click on the item hands the cover view to the listener given in bind.
        item.performClick();
        assertSame(item.findViewById(R.id.iv_image_cover), clicks.get(0));
        // Binding null data and then liking has no assertion; the test only requires that it does
        // not throw.
        item.bind(null, 300, 4, null, null, "feed");
        item.onLikeClicked();
    }

    @Test
    public void aSearchPictureLikesOnceTheLoginSucceedsAndFollowsLikeEvents() throws Exception {
        // Registration lets the item hear about the login and about LikeEvents; it is undone at
        // the end.
        ImageSearchItem item = new ImageSearchItem(activity);
        item.registerEventBus();
        PictureData data = picture("");
        item.bind(data, 300, 0, null, null, "search");
        // The like waits for a login, and the onLogin call alone completes it, with no second
        // click.
        item.onLikeClick();
        assertFalse(data.isLiked());
        UserManager.getInstance().onLogin("u1");
        assertTrue(data.isLiked());
        await(() -> Integer.valueOf(1).equals(server.pictureCounts.get("p1:/picture/like")));
        // A LikeEvent for the same id with false clears the like on this item's data.
        EventBus.getDefault().post(new LikeEvent("p1", false));
        assertFalse(data.isLiked());
        item.unregisterEventBus();
    }

    @Test
    public void aPictureDetailFollowsLikesSharesAndDownloads() throws Exception {
        // Storage permission lets the download write the picture out.
        shadowOf(VidmateApplication.getInstance()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // The item is added to the activity's content so that clicks, dialogs and toasts happen
        // with it attached to a window.
        ImageDetailItem item = new ImageDetailItem(activity);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(item);
        PictureData data = picture("");
        item.bind(data, 320, 0, 0);
        assertEquals("Ravi", ((TextView) item.findViewById(R.id.picture_detail_item_name)).getText().toString());
        assertEquals("5", ((TextView) item.findViewById(R.id.picture_detail_item_like)).getText().toString());

        // Following needs a logged-in user. The follow button hides once the request finishes, and
        // the event it posts carries follow type 101.
        UserManager.getInstance().onLogin("u1");
        View follow = item.findViewById(R.id.picture_detail_item_follow);
        follow.performClick();
        await(() -> follow.getVisibility() == View.GONE);
        assertEquals(101, ((PostDetailEvent) posted.get(0)).followType);
        // The like count text changes from 5 to 6 straight after the click.
        item.findViewById(R.id.picture_detail_item_like).performClick();
        assertEquals("6", ((TextView) item.findViewById(R.id.picture_detail_item_like)).getText().toString());

        // WhatsApp: there is no local file, so the picture is downloaded first.
        item.findViewById(R.id.picture_detail_item_whatsapp).performClick();
        // The share waits out a second from the click.
        for (int i = 0; i < 100 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            // Up to 100 rounds of a 20 ms sleep plus idling, about two seconds, long enough for
            // the download and the one-second wait before sharing.
            Thread.sleep(20);
            idle(100);
        }
        // The share intent targets the messaging app's package, and the share count text moves
        // from 1 to 2.
        assertEquals("com.whatsapp", shadowOf(activity).getNextStartedActivity().getPackage());
        assertEquals("2", ((TextView) item.findViewById(R.id.picture_detail_item_whatsapp)).getText().toString());

        // The more button opens a dialog, which is checked as the latest one shown.
        item.findViewById(R.id.picture_detail_item_more).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // The first download click shows the started toast; the loop then waits for the count text
        // to move from 2 to 3.
        item.findViewById(R.id.picture_detail_item_download).performClick();
        assertEquals("Download started", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 100 && !"3".contentEquals(((TextView) item.findViewById(R.id.picture_detail_item_download)).getText()); i++) {
            Thread.sleep(20);
            idle(100);
        }
        assertEquals("3", ((TextView) item.findViewById(R.id.picture_detail_item_download)).getText().toString());
        assertEquals("Picture saved", ShadowToast.getTextOfLatestToast());
        // A further click reports the download as already running and does not start another.
        item.findViewById(R.id.picture_detail_item_download).performClick();
        assertEquals("Already downloading", ShadowToast.getTextOfLatestToast());
        // Lets pending main-thread work run before the test ends.
        idle(10);
    }

    @Test
    public void anImageParameterSurvivesAParcel() {
        ImageParameter parameter = new ImageParameter();
        parameter.url = "http://h/a.png";
        parameter.title = "A";
        parameter.index = 3;
        parameter.animated = true;
        parameter.extras.put("from", "feed");
        Parcel parcel = Parcel.obtain();
        parameter.writeToParcel(parcel, 0);
        // Rewinds the parcel so CREATOR reads from where writeToParcel began.
        parcel.setDataPosition(0);
        ImageParameter back = ImageParameter.CREATOR.createFromParcel(parcel);
        assertEquals("http://h/a.png", back.url);
        assertEquals(3, back.index);
        assertTrue(back.animated);
        assertEquals("feed", back.extras.get("from"));
    }
}
