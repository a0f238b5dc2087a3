/*
 * Checks a card view that loads apps from a local stub server and shows them in a four-column
 * grid. Before each test a server is started, the "server" config entry is pointed at its port,
 * and a new card is placed in the activity's content view. The server is stopped after each test.
 * The tests cover the titled grid and its clicks, the untitled list of related apps, and the retry
 * view after a failed load.
 */
package com.lanreza.vidmate.ui.apps;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.AppConfig;
import com.lanreza.vidmate.ui.nineapp.NineAppsDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.AppServer;

import static com.lanreza.vidmate.pushmsg.PushMessageTest.await;
import static com.lanreza.vidmate.pushmsg.PushMessageTest.events;
import static com.lanreza.vidmate.ui.video.VideoDetailActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppsBusinessCardTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own activity, already taken
     * through setup so that start() can set its content view.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private AppServer server;
    private AppsBusinessCard card;

    @Before
    public void start() throws Exception {
        // The port passed in is 0 and the actual port is read back with port(). It is written to
        // the config before the card exists, so every load the card makes goes to this stub.
        server = new AppServer(0);
        AppConfig.putString("server", "http://127.0.0.1:" + server.port());
        card = new AppsBusinessCard(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(card);
        activity.setContentView(root);
    }

    @After
    public void stop() {
        server.stop();
    }

    private RecyclerView grid() {
        // The grid is taken to be the card's first child. The cast fails if the card's layout puts
        // any other view first.
        return (RecyclerView) card.getChildAt(0);
    }

    /**
     * An id of 0 means the cell itself is the TextView, as for the title row; any other id picks a
     * view inside the cell. A position that has not been laid out has no view holder, so callers
     * wait for the grid to fill first.
     */
    private String text(int position, int id) {
        View cell = grid().findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) (id == 0 ? cell : cell.findViewById(id))).getText().toString();
    }

    @Test
    public void cardShowsTheServersAppsUnderTheirTitleAndOpensThem() throws Exception {
        // The card stays hidden until a load has succeeded.
        assertEquals(View.GONE, card.getVisibility());
        card.refresh();
        // Waits for the load to finish and for several cells to be laid out before any view
        // holders are looked up.
        await(() -> card.getVisibility() == View.VISIBLE && grid().getChildCount() > 4);
        RecyclerView.Adapter<?> adapter = grid().getAdapter();
        // The count of 21 includes the title row at position 0.
        assertEquals(21, adapter.getItemCount());
        assertEquals("Recommended apps", text(0, 0));
        assertEquals("Puzzle Garden", text(1, R.id.app_name));
        GridLayoutManager layout = (GridLayoutManager) grid().getLayoutManager();
        // With four spans, the title's span of 4 fills a whole row and each app takes one span. So
        // positions 1 to 4 share a row and position 5 starts the next one, which the checks below
        // confirm.
        assertEquals(4, layout.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, layout.getSpanSizeLookup().getSpanSize(1));
        // Four apps to a row.
        assertEquals(grid().findViewHolderForAdapterPosition(1).itemView.getTop(),
                grid().findViewHolderForAdapterPosition(4).itemView.getTop());
        assertTrue(grid().findViewHolderForAdapterPosition(5).itemView.getTop()
                > grid().findViewHolderForAdapterPosition(4).itemView.getTop());

        // Clicking an app that has a detail page starts the detail screen and passes the app key
        // and the card's name as referer.
        grid().findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(NineAppsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("app-1", detail.getStringExtra("key"));
        assertEquals("AppsBusinessCard", detail.getStringExtra("referer"));

        // An app without a detail page downloads instead.
        grid().findViewHolderForAdapterPosition(2).itemView.performClick();
        // Events are read from the analytics lines that PushMessageTest collects. Exactly one
        // app_download must follow the second click.
        assertEquals(1, events("app_download").size());
        assertTrue(events("app_download").get(0).contains("pkg=org.sample.skyracer"));
    }

    @Test
    public void relatedAppsComeWithoutTitle() throws Exception {
        // With a publish id set, the card loads that app's related apps instead of the titled
        // list.
        card.setPublishId("app-3");
        card.refresh();
        await(() -> card.getVisibility() == View.VISIBLE);
        // The other games.
        assertEquals(13, grid().getAdapter().getItemCount());
        // Item 0 is an app, not a title row, so all 13 items are apps.
        assertEquals(AppsBusinessData.Type.Apps, ((AppsBusinessAdapter) grid().getAdapter()).getItem(0).getType());
    }

    @Test
    public void failedLoadShowsRetryWhichReloads() throws Exception {
        // The port is kept so that a new server can open on the same port. The config still points
        // at that address.
        int port = server.port();
        server.stop();
        card.refresh();
        // The retry view sits inside the card, so the card itself must be visible while the view
        // shows.
        View retry = card.findViewById(R.id.retryTips);
        await(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, card.getVisibility());

        // The new server listens where the card's stored address already points, so the retry
        // click can succeed.
        server = new AppServer(port);
        retry.performClick();
        await(() -> grid().getAdapter().getItemCount() == 21);
        // Idles briefly so that hiding the retry view, which may happen after the adapter fills,
        // has run.
        idle(10);
        assertEquals(View.GONE, retry.getVisibility());
    }
}
