/*
 * Checks the meme screens against a local stub server. It covers a tag's list, the detail pager
 * with like, save, share and report, and deleting a meme with its token. Before each test the file
 * provider is reset, a server is started, the config is pointed at it, and the test registers on
 * EventBus to count MemeDeleteEvent. After each test these steps are undone. The server keeps
 * per-meme request counts keyed "id:path", along with the submitted reports.
 */
package com.lanreza.vidmate.ui.meme;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.AppConfig;
import com.lanreza.vidmate.manager.autoupgrade.UpgradeTest;
import com.lanreza.vidmate.model.Meme;
import com.lanreza.vidmate.model.MemeDeleteEvent;
import com.lanreza.vidmate.utils.StorageUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import stubserver.AppServer;

import static com.lanreza.vidmate.pushmsg.PushMessageTest.await;
import static com.lanreza.vidmate.pushmsg.PushMessageTest.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemeDetailTest {

    private AppServer server;
    /**
     * Counts MemeDeleteEvent posts. It is checked only in the delete test.
     */
    private int deleted;

    @Before
    public void start() throws Exception {
        UpgradeTest.resetFileProvider();
        server = new AppServer(0);
        AppConfig.putString("server", "http://127.0.0.1:" + server.port());
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    @Subscribe
    public void onDeleted(MemeDeleteEvent event) {
        deleted++;
    }

    private static String text(MemeDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void aTagsMemesPageLikeSaveShareAndReport() throws Exception {
        MemeTagListActivity tag = Robolectric.buildActivity(MemeTagListActivity.class, new Intent()
                .putExtra("tag", "funny").putExtra("title", "Funny")).setup().get();
        ListView list = (ListView) tag.findViewById(R.id.lv_list);
        // The adapter is set once the tag's memes have loaded from the server.
        await(() -> list.getAdapter() != null);
        assertEquals(2, list.getCount());
        // Opens the second of two memes, so the left arrow shows and the right one is hidden.
        list.performItemClick(null, 1, 1);
        Intent opened = shadowOf(tag).getNextStartedActivity();
        MemeDetailActivity detail = Robolectric.buildActivity(MemeDetailActivity.class, opened).setup().get();
        assertEquals("By Ravi", text(detail, R.id.tvMemeName));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btnLeft).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.btnRight).getVisibility());
        // Only the uploader, who holds the token, may delete.
        assertEquals(View.GONE, detail.findViewById(R.id.btnDelete).getVisibility());

        // A like counts once, and is kept.
        detail.findViewById(R.id.ibtnLike).performClick();
        // The second click must not add a like. The count goes up once, and the server sees one
        // like request.
        detail.findViewById(R.id.ibtnLike).performClick();
        assertEquals("5", text(detail, R.id.tvLikeNum));
        await(() -> server.pictureCounts.containsKey("m2:/meme/like"));
        assertEquals(1, (int) server.pictureCounts.get("m2:/meme/like"));
        // A new screen from the same intent still shows the like and the liked icon, so the like
        // is kept past the screen.
        detail = Robolectric.buildActivity(MemeDetailActivity.class, opened).setup().get();
        assertEquals("5", text(detail, R.id.tvLikeNum));
        assertEquals(R.drawable.meme_liked, shadowOf(((ImageButton) detail.findViewById(R.id.ibtnLike)).getDrawable()).getCreatedFromResId());

        // Going left shows the first meme and its uploader.
        detail.findViewById(R.id.btnLeft).performClick();
        assertEquals(0, ((ViewPager) detail.findViewById(R.id.vp_meme_detail)).getCurrentItem());
        assertEquals("By Asha", text(detail, R.id.tvMemeName));
        detail.findViewById(R.id.ibtnMemeDownload).performClick();
        // The image is saved to the save directory as MEME_m1.jpg once the server has served the
        // download.
        File saved = new File(StorageUtils.getSaveDir(), "MEME_m1.jpg");
        await(() -> server.pictureCounts.containsKey("m1:/meme/download"));
        assertTrue(saved.length() > 0);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Saved to "));

        detail.findViewById(R.id.btnShareTwitter).performClick();
        Intent shared = shadowOf(detail).getNextStartedActivity();
        // The share intent goes to the Twitter app, with text ending in the meme's image path.
        assertEquals("com.twitter.android", shared.getPackage());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("/images/push_river.png"));
        assertEquals(1, events("meme_share_click").size());

        detail.findViewById(R.id.ibtnMemeInfo).performClick();
        MemeReportActivity report = Robolectric.buildActivity(MemeReportActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        ((ListView) report.findViewById(R.id.lv_list)).performItemClick(null, 0, 0);
        await(report::isFinishing);
        assertEquals("m1", server.memeReports.get(0).get("id"));
        assertEquals("Spam", server.memeReports.get(0).get("reason"));
    }

    private MemeDetailActivity detail(String memeJson) {
        // Parses the JSON into a Meme and opens the detail screen with a one-item memeList.
        ArrayList<Meme> memes = new ArrayList<>(Collections.singletonList(new Gson().fromJson(memeJson, Meme.class)));
        Intent intent = new Intent().putParcelableArrayListExtra("memeList", memes);
        return Robolectric.buildActivity(MemeDetailActivity.class, intent).setup().get();
    }

    @Test
    public void theUploaderDeletesWithTheToken() throws Exception {
        // The token does not match this meme, so the server refuses the delete. The screen shows a
        // toast and stays open.
        MemeDetailActivity wrong = detail("{\"id\":\"m3\",\"token\":\"t-m2\",\"like_num\":0}");
        wrong.findViewById(R.id.btnDelete).performClick();
        await(() -> "Could not delete the meme".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wrong.isFinishing());

        // With the matching token the delete button shows, the screen closes after the delete, and
        // one MemeDeleteEvent is posted.
        MemeDetailActivity own = detail("{\"id\":\"m3\",\"token\":\"t-m3\",\"like_num\":0}");
        assertEquals(View.VISIBLE, own.findViewById(R.id.btnDelete).getVisibility());
        own.findViewById(R.id.btnDelete).performClick();
        await(own::isFinishing);
        assertEquals("Meme deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, deleted);
    }
}
