/*
 * Drives the movie filter screen and the TV show list screen in Robolectric against a local stub
 * server, checking paging, filter choices and the list footers. Each test starts a fresh AppServer
 * on a free port and points the app's "server" setting at it before any screen is built, so the
 * screens' requests go to that server; stopServer stops it after each test. movies builds the
 * movie screen straight from an Intent, while shows goes through TvShowRecommendApi.openList and
 * builds whatever Intent that call started. scrollToEnd imitates a user reaching the bottom of the
 * grid, which is what makes the movie screen ask for its next page.
 */
package com.lanreza.vidmate.recommend;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.AppConfig;
import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.recommend.fullmovie.FooterView;
import com.lanreza.vidmate.recommend.fullmovie.FullMovieFilterActivity;
import com.lanreza.vidmate.recommend.fullmovie.MovieApi;
import com.lanreza.vidmate.recommend.tvshow.TvShowFooterView;
import com.lanreza.vidmate.recommend.tvshow.TvShowListActivity;
import com.lanreza.vidmate.recommend.tvshow.TvShowRecommendApi;
import com.lanreza.vidmate.ui.video.VideoDetailActivity;
import com.lanreza.vidmate.utils.FilterEntry;
import com.lanreza.vidmate.utils.FilterParams;
import com.lanreza.vidmate.widgets.FilterView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import stubserver.AppServer;

import static com.lanreza.vidmate.pushmsg.PushMessageTest.await;
import static com.lanreza.vidmate.ui.video.VideoDetailActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FilterListsTest {

    private AppServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server take any free port, read back with port(); the address must be
        // stored before an activity is built so screens made later in the test send their requests
        // here.
        server = new AppServer(0);
        AppConfig.putString("server", "http://127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() {
        // The second test has already stopped the server once by the time this runs.
        server.stop();
    }

    /**
     * Builds and fully sets up the movie screen with the given "Filter" and "from" extras and a
     * fixed "Movies" title; a null filter is passed as is and, as the second test shows, leaves
     * the summary hidden.
     */
    private static FullMovieFilterActivity movies(String filter, String from) {
        Intent intent = new Intent(VidmateApplication.getAppContext(), FullMovieFilterActivity.class)
                .putExtra("Filter", filter).putExtra("title", "Movies").putExtra("from", from);
        return Robolectric.buildActivity(FullMovieFilterActivity.class, intent).setup().get();
    }

    /** The show list, as the app opens it for a push. */
    private static TvShowListActivity shows(Activity home, String key, String name) {
        // openList only starts an activity from home; that Intent is taken back from home's shadow
        // and used to build the list, so the list gets exactly the extras openList put in.
        TvShowRecommendApi.openList(home, key, name, "0", "pushmsg");
        return Robolectric.buildActivity(TvShowListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Scrolling stops at the grid's end. */
    private static void scrollToEnd(GridView grid) {
        // Selecting the last position and laying the grid out 480 pixels wide in a very tall area
        // brings the last row on screen; the idle scroll state is then sent straight to the grid's
        // own scroll listener.
        grid.setSelection(grid.getCount() - 1);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 100000);
        shadowOf(grid).getOnScrollListener().onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void theMovieListPagesFiltersAndOpensMovies() throws Exception {
        // The first page gives 28 grid items and the summary "Default"; each scrollToEnd below
        // adds a page, taking the count from 28 to 55 and then to 60.
        FullMovieFilterActivity activity = movies("Filter", "home");
        GridView grid = activity.findViewById(R.id.gvFullmovieList);
        await(() -> grid.getCount() == 28);
        assertEquals("Movies", ((TextView) activity.findViewById(R.id.tvHeaderTitle)).getText().toString());
        assertEquals("Default", ((TextView) activity.findViewById(R.id.tvFullmovieFilter)).getText().toString());

        scrollToEnd(grid);
        await(() -> grid.getCount() == 55);
        scrollToEnd(grid);
        await(() -> grid.getCount() == 60);
        // Paging must not have started anything, so the Intent read after the click can only come
        // from clicking item 59, the last of the 60, whose id is "m-60".
        assertNull(shadowOf(activity).getNextStartedActivity());
        grid.performItemClick(null, 59, 59);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("m-60", detail.getStringExtra("id"));

        // The popup opens a second after start, with the server's categories; Submit reloads.
        idle(1000);
        ListView categories = activity.findViewById(R.id.lvFullmovieList);
        await(() -> categories.getAdapter() != null);
        // Builds the first category's row on its own; clicking its option at child index 1 and
        // then Submit reloads the grid to 20 items with the summary "Action · All".
        View genre = categories.getAdapter().getView(0, null, categories);
        ((ViewGroup) genre.findViewById(R.id.ll_filter_options)).getChildAt(1).performClick();
        activity.findViewById(R.id.btnFilterSubmit).performClick();
        await(() -> grid.getCount() == 20);
        assertEquals("Action · All", ((TextView) activity.findViewById(R.id.tvFullmovieFilter)).getText().toString());

        // A next page of the old list, still on its way when a filter is applied, is dropped.
        FullMovieFilterActivity again = movies("Filter", "home");
        GridView againGrid = again.findViewById(R.id.gvFullmovieList);
        await(() -> againGrid.getCount() == 28);
        idle(1000);
        ListView againCategories = again.findViewById(R.id.lvFullmovieList);
        await(() -> againCategories.getAdapter() != null);
        genre = againCategories.getAdapter().getView(0, null, againCategories);
        ((ViewGroup) genre.findViewById(R.id.ll_filter_options)).getChildAt(1).performClick();
        scrollToEnd(againGrid);
        again.findViewById(R.id.btnFilterSubmit).performClick();
        await(() -> againGrid.getCount() == 20);
        // The real sleep lets the late response arrive and idle runs what it posted to the main
        // looper; the count staying at 20 shows that page was not appended to the filtered list.
        Thread.sleep(300);
        idle(100);
        assertEquals(20, againGrid.getCount());
    }

    @Test
    public void aFailedNextPageShowsNoNetworkAndViewAllHidesTheFilter() throws Exception {
        // A "from" of "view_all" hides the summary at once, before any data arrives.
        FullMovieFilterActivity activity = movies("genre=Comedy+Drama", "view_all");
        assertEquals(View.GONE, activity.findViewById(R.id.tvFullmovieFilter).getVisibility());
        GridView grid = activity.findViewById(R.id.gvFullmovieList);
        await(() -> grid.getCount() == 28);
        // With the server gone, the next-page request that scrollToEnd sets off fails.
        server.stop();
        scrollToEnd(grid);
        // Position 27, the last of the 28 items, is the footer, as the cast shows; its text is
        // awaited because the failure arrives asynchronously.
        TextView footer = ((FooterView) grid.getAdapter().getView(27, null, grid)).findViewById(R.id.footer_text);
        await(() -> "No network".equals(footer.getText().toString()));
        // Without a filter nothing loads and no summary shows.
        assertEquals(View.GONE, movies(null, "home").findViewById(R.id.tvFullmovieFilter).getVisibility());
    }

    @Test
    public void theShowListFiltersFromItsHeaderAndPages() throws Exception {
        // A bare activity serves as the caller that openList starts the show list from.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        TvShowListActivity activity = shows(home, "stars", "Stars");
        RecyclerView list = activity.findViewById(R.id.rv_recycler);
        // 29 items, with a FilterView header at position 0 holding two sections; the summary
        // starts as "All · All".
        await(() -> list.getAdapter().getItemCount() == 29);
        assertEquals("Stars", ((TextView) activity.findViewById(R.id.tvHeaderTitle)).getText().toString());
        TextView summary = activity.findViewById(R.id.tvFullmovieFilter);
        assertEquals("All · All", summary.getText().toString());
        FilterView header = (FilterView) list.getLayoutManager().findViewByPosition(0);
        assertEquals(2, header.getSectionObjs().size());

        // Scrolled past the header, as a finger does, in more than one step.
        list.scrollBy(0, 50);
        assertEquals(View.GONE, summary.getVisibility());
        list.scrollBy(0, 100);
        list.scrollBy(0, 100);
        assertEquals(View.VISIBLE, summary.getVisibility());
        // Jumping to the last item, then a small smooth scroll and a second of idling, brings the
        // next page and takes the count from 29 to 42.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle(100);
        list.smoothScrollBy(0, 10);
        idle(1000);
        await(() -> list.getAdapter().getItemCount() == 42);

        // Genre "Action" (the label is the row's first cell), then year 2024: none of those.
        list.scrollToPosition(0);
        idle(100);
        RecyclerView genreRow = (RecyclerView) header.getLayoutManager().findViewByPosition(0);
        genreRow.getLayoutManager().findViewByPosition(2).performClick();
        await(() -> list.getAdapter().getItemCount() == 12);
        assertTrue(summary.getText().toString().startsWith("Action"));
        // Adding the year row's cell 2 to Action leaves no items, which the screen shows through
        // tv_filterNoResult.
        RecyclerView yearRow = (RecyclerView) header.getLayoutManager().findViewByPosition(1);
        yearRow.getLayoutManager().findViewByPosition(2).performClick();
        await(() -> activity.findViewById(R.id.tv_filterNoResult).getVisibility() == View.VISIBLE);

        // A "name=value" key starts the list on that choice: its header mark and first page.
        TvShowListActivity drama = shows(home, "genre=Drama", "Drama picks");
        RecyclerView dramaList = drama.findViewById(R.id.rv_recycler);
        await(() -> dramaList.getAdapter().getItemCount() == 17);
        assertEquals("Drama", ((TextView) drama.findViewById(R.id.tvFullmovieFilter)).getText().toString());
        assertEquals(4, ((FilterView) dramaList.getLayoutManager().findViewByPosition(0)).getSectionObjs().get(0).selectedPosition);

        // Each category restores its own saved choice, where another's has the same text.
        drama.selectedFilters = new FilterParams();
        drama.selectedFilters.add(new FilterEntry("year", "All"));
        drama.selectedFilters.add(new FilterEntry("genre", "Drama"));
        drama.categories = MovieApi.parseFilters("{\"data\":[{\"key\":\"genre\",\"label\":\"Genre\",\"options\":[\"All\",\"Drama\"]},"
                + "{\"key\":\"year\",\"label\":\"Year\",\"options\":[\"All\",\"2024\"]}]}");
        drama.bindFilters();
        assertEquals(2, drama.categories.get(0).getSelectedPosition());
        assertEquals(1, drama.categories.get(1).getSelectedPosition());
        // The header's rows show the choices of its newest data.
        FilterView dramaHeader = (FilterView) dramaList.getLayoutManager().findViewByPosition(0);
        // New data for one genre section with a label and two options, so after the looper runs
        // its row should show 3 cells.
        HashMap<String, List<String>> items = new HashMap<>();
        items.put("genre", Arrays.asList("Genre", "All", "Drama"));
        dramaHeader.setData(Collections.singletonList(new FilterView.Section("genre", "Genre", 2)), items);
        idle(100);
        assertEquals(3, ((RecyclerView) dramaHeader.getLayoutManager().findViewByPosition(0)).getAdapter().getItemCount());
    }

    @Test
    public void theFootersShowEachStatus() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FooterView movies = new FooterView(activity);
        TvShowFooterView shows = new TvShowFooterView(activity);
        String[] texts = {null, "Tap to load more", "Loading…", "No network"};
        int[] visibility = {View.GONE, View.GONE, View.VISIBLE, View.VISIBLE};
        for (int status = 0; status < 4; status++) {
            movies.setStatus(status);
            shows.setStatus(status);
            assertEquals(visibility[status], movies.getVisibility());
            assertEquals(visibility[status], shows.getVisibility());
            if (texts[status] != null) {
                assertEquals(texts[status], ((TextView) movies.findViewById(R.id.footer_text)).getText().toString());
                assertEquals(texts[status], ((TextView) shows.findViewById(R.id.footer_text)).getText().toString());
            }
        }
    }
}
