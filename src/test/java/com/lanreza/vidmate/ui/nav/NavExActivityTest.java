/*
 * Robolectric tests for the grid of home shortcuts: dragging to reorder, removing, adding through
 * the edit screen, and opening a shortcut with click tracking and restricted mode. Before each
 * test, the NavStore singleton is cleared through reflection and the static NavCache listener is
 * pointed at this test's changes list. Each test therefore starts from the default list YouTube
 * Movies Shows Nonolive and records every list the listener receives. Helpers open the grid and
 * wait for cells, send a bare down-up drag between cells, and call the long-click listener
 * directly.
 */
package com.lanreza.vidmate.ui.nav;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.browser.BrowserActivity;
import com.lanreza.vidmate.manager.RestrictedModeManager;
import com.lanreza.vidmate.model.Nav;
import com.lanreza.vidmate.recommend.fullmovie.FullMovieFilterActivity;
import com.lanreza.vidmate.storage.NavStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static com.lanreza.vidmate.pushmsg.PushMessageTest.await;
import static com.lanreza.vidmate.pushmsg.PushMessageTest.events;
import static com.lanreza.vidmate.ui.video.VideoDetailActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NavExActivityTest {

    /**
     * Each entry holds the shortcut names the change listener received, in call order.
     */
    private final List<String> changes = new ArrayList<>();

    @Before
    public void resetStore() throws Exception {
        // Nulls NavStore's static instance field, so a test does not see the store object left by
        // an earlier test.
        Field instance = NavStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The listener is static, so it is replaced before each test to append into this test
        // instance's list.
        NavCache.navChangeListener = navs -> changes.add(names(navs));
    }

    /**
     * Joins the names with single spaces. trim drops the trailing one, and an empty list gives "".
     */
    private static String names(List<Nav> navs) {
        StringBuilder names = new StringBuilder();
        for (Nav nav : navs) names.append(nav.getName()).append(' ');
        return names.toString().trim();
    }

    private static NavExActivity open() throws InterruptedException {
        NavExActivity activity = Robolectric.buildActivity(NavExActivity.class).setup().get();
        DragReorderGridView grid = activity.findViewById(R.id.gv);
        // Waits until the adapter is set and cells are laid out, because drag and longPress read
        // child views by index.
        await(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
        return activity;
    }

    private static NavAdapter adapter(NavExActivity activity) {
        return (NavAdapter) ((DragReorderGridView) activity.findViewById(R.id.gv)).getAdapter();
    }

    private static void drag(NavExActivity activity, int from, int to) {
        DragReorderGridView grid = activity.findViewById(R.id.gv);
        View source = grid.getChildAt(from);
        View target = grid.getChildAt(to);
        long now = SystemClock.uptimeMillis();
        // Only down and up are sent, with up 50 ms later over the target. Both land 5 px inside
        // the cell's top-left corner so they hit that cell.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                source.getLeft() + 5, source.getTop() + 5, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP,
                target.getLeft() + 5, target.getTop() + 5, 0));
        idle(10);
    }

    private static void longPress(NavExActivity activity, int position) {
        DragReorderGridView grid = activity.findViewById(R.id.gv);
        // Calls the listener directly with the position as the id, skipping long-press timing. It
        // needs a listener to be set on the grid.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, position);
        idle(10);
    }

    @Test
    public void gridEditsTheHomeShortcuts() throws Exception {
        NavExActivity activity = open();
        DragReorderGridView grid = activity.findViewById(R.id.gv);
        assertEquals("YouTube Movies Shows Nonolive", names(adapter(activity).items));
        // There are four shortcuts but five cells; the extra cell is the add cell used later in
        // the test.
        assertEquals(5, grid.getAdapter().getCount());

        longPress(activity, 1);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
        assertTrue(adapter(activity).isEditMode());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnNavEditCancel).getVisibility());

        // Nonolive dropped on the first cell goes before YouTube, and that is saved.
        drag(activity, 3, 0);
        assertEquals("Nonolive YouTube Movies Shows", names(adapter(activity).items));
        assertEquals("Nonolive YouTube Movies Shows", changes.get(0));
        // Dropped before YouTube, Nonolive gets order 0.5.
        assertEquals(0.5f, find("nonolive").getDorder(), 0f);
        assertTrue(events("nav_drag").get(0).contains("code=nonolive from=3 to=0"));

        // Remove: toast with its name, saved as off the home, listener told.
        grid.getChildAt(1).findViewById(R.id.btnNavRemove).performClick();
        assertEquals("YouTube removed", ShadowToast.getTextOfLatestToast());
        assertFalse(find("youtube").isHomeNav());
        assertEquals("Nonolive Movies Shows", changes.get(1));

        // Leaving edit mode, the cell after the last opens the add screen.
        activity.findViewById(R.id.btnNavEditCancel).performClick();
        assertFalse(adapter(activity).isEditMode());
        // With three shortcuts left, index 3 is the add cell.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(NavExEditActivity.class.getName(), add.getComponent().getClassName());

        NavExEditActivity edit = Robolectric.buildActivity(NavExEditActivity.class, add).setup().get();
        ListView list = edit.findViewById(R.id.nav_list);
        assertEquals(2, list.getCount());
        assertEquals("Wikipedia", list.getItemAtPosition(1));
        shadowOf(list).performItemClick(1);
        assertTrue(edit.isFinishing());
        // Polls, because the added shortcut reaches the listener and the adapter after the click
        // returns.
        await(() -> changes.size() == 3);
        assertEquals("Nonolive Movies Shows Wikipedia", changes.get(2));
        await(() -> adapter(activity).items.size() == 4);
    }

    /**
     * Linear search over the cached shortcuts. It returns null when no code matches, and getDorder
     * on null then fails the test.
     */
    private static Nav find(String code) {
        for (Nav nav : NavCache.loadNavEx().getListNav()) {
            if (nav.getCode().equals(code)) return nav;
        }
        return null;
    }

    @Test
    public void dragGivesAnOrderBetweenTheNewNeighbours() throws Exception {
        NavExActivity activity = open();
        longPress(activity, 0);
        // Traced: Shows at index 2 is dropped on index 1. The midpoint of 1 and 2 gives 1.5, and
        // the list becomes YouTube Shows Movies Nonolive.
        drag(activity, 2, 1);   // between YouTube (1) and Movies (2)
        assertEquals(1.5f, find("shows").getDorder(), 0f);
        // YouTube at index 0 is dropped on Nonolive at index 3. One past Nonolive's 4 by half
        // gives 4.5.
        drag(activity, 0, 3);   // after Nonolive (4)
        assertEquals(4.5f, find("youtube").getDorder(), 0f);
        assertEquals("Shows Movies Nonolive YouTube", names(adapter(activity).items));
        // The add cell takes no drop while editing, and a drop on the same cell moves nothing.
        drag(activity, 0, 4);
        drag(activity, 1, 1);
        // Only the two real moves reached the listener, so the drops on the add cell and on the
        // same cell changed nothing.
        assertEquals(2, changes.size());

        // The saved orders give the same list on the next visit.
        activity.finish();
        // The store is not reset inside a test, so the reopened grid reads the orders just saved.
        assertEquals("Shows Movies Nonolive YouTube", names(adapter(open()).items));
    }

    @Test
    public void tapOpensTheShortcutAndIsTracked() throws Exception {
        // The "from" extra shows up in the tracked click events as from=home.
        NavExActivity activity = Robolectric.buildActivity(NavExActivity.class,
                new Intent().putExtra("from", "home")).setup().get();
        DragReorderGridView grid = activity.findViewById(R.id.gv);
        await(() -> grid.getChildCount() > 0);
        assertEquals(1, events("page_show page=nav").size());

        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent movies = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullMovieFilterActivity.class.getName(), movies.getComponent().getClassName());
        assertEquals("Filter", movies.getStringExtra("Filter"));
        assertEquals("Movies", movies.getStringExtra("title"));

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent youtube = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), youtube.getComponent().getClassName());
        assertEquals("https://m.youtube.com", youtube.getStringExtra("url"));
        assertEquals("nav", youtube.getStringExtra("referer"));

        RestrictedModeManager.getInstance().setEnabled(true);
        // In restricted mode, the Nonolive cell starts nothing and only shows a toast.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.restricted_mode_open_toast), ShadowToast.getTextOfLatestToast());
        RestrictedModeManager.getInstance().setEnabled(false);
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        assertEquals("https://www.nonolive.com", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        // Four clicks were made (Movies, YouTube, blocked Nonolive and Nonolive), so the blocked
        // tap is tracked too.
        assertEquals(4, events("nav_click").size());
        assertTrue(events("nav_click").get(0).contains("code=movies from=home"));
    }
}
