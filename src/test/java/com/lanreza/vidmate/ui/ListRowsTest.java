/*
 * Binds single list rows from the history, watch-later, liked-videos, playlist and ad-wall screens
 * in a bare Robolectric activity and checks their text and click reports. Rows report clicks
 * through a four-argument listener; the lambdas here log which view was clicked with the position
 * or title into the shared clicks list, which the assertions compare in order. text reads a
 * TextView's text from a row by id.
 */
package com.lanreza.vidmate.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanreza.hotfix.base.ytb.model.YoutubeHistory;
import com.lanreza.hotfix.base.ytb.model.YoutubeHistoryPauseText;
import com.lanreza.hotfix.base.ytb.model.YoutubeModelType;
import com.lanreza.hotfix.base.ytb.model.YoutubeWatchLaterBean;
import com.lanreza.hotfix.base.ytb.model.YoutubeWatchLaterTitle;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.browser.control.playlist.PlaylistViewItem;
import com.lanreza.vidmate.browser.getvideo.bean.PlaylistBean;
import com.lanreza.vidmate.model.ad.VidmateAd;
import com.lanreza.vidmate.model.user.LikeVideo;
import com.lanreza.vidmate.reporter.ReporterEntity;
import com.lanreza.vidmate.ui.ad.viewitem.VidmateAdWallViewItem;
import com.lanreza.vidmate.ui.user.like.viewitem.LikeViewItem;
import com.lanreza.vidmate.ui.video.VideoDetailActivity;
import com.lanreza.vidmate.ui.youtube.history.YtbHistoryViewItem;
import com.lanreza.vidmate.ui.youtube.watchlater.YtbWatchLaterViewItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.lanreza.vidmate.pushmsg.PushMessageTest.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListRowsTest {

    /**
     * Field initialisers run for each test instance, so each test starts with a fresh activity and
     * an empty clicks list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> clicks = new ArrayList<>();

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void historyRowsShowTheVideoAndTheHeaderItsLabels() {
        YtbHistoryViewItem row = new YtbHistoryViewItem(activity);
        // The listener gets the row itself for a whole-row click and another view for the more
        // button, which is how "row" is told from "more".
        row.setOnItemClickListener((view, data, position, entity) -> clicks.add((view == row ? "row " : "more ") + position));
        // Bound at position 4 with 2500 views, written "2.5K views"; the duration string is shown
        // as given.
        row.bind(new YoutubeHistory("Rain", "A song", 2500, "3:10", null), 4, null);
        assertEquals("Rain", text(row, R.id.tv_video_title));
        assertEquals("A song", text(row, R.id.tv_video_desc));
        assertEquals("2.5K views", text(row, R.id.tv_video_views));
        assertEquals("3:10", text(row, R.id.iv_video_time));
        row.performClick();
        row.findViewById(R.id.iv_more).performClick();
        assertEquals(java.util.Arrays.asList("row 4", "more 4"), clicks);

        com.lanreza.vidmate.ui.youtube.history.YtbOperationViewItem header = new com.lanreza.vidmate.ui.youtube.history.YtbOperationViewItem(activity);
        // The pause text shows upper-cased, and the clear-all label reads "Clear all" although the
        // bean's second string is empty; both buttons pass data to the listener, giving two
        // entries.
        header.bind(new YoutubeHistoryPauseText("resume history", ""), 0, null);
        assertEquals("RESUME HISTORY", text(header, R.id.tv_pause));
        assertEquals("Clear all", text(header, R.id.tv_clear_all));
        List<YoutubeModelType> seen = new ArrayList<>();
        header.setOnItemClickListener((view, data, position, entity) -> seen.add(data));
        header.findViewById(R.id.tv_pause).performClick();
        header.findViewById(R.id.tv_clear_all).performClick();
        assertEquals(2, seen.size());
    }

    @Test
    public void watchLaterRowsShowTheCountAndTheVideo() {
        com.lanreza.vidmate.ui.youtube.watchlater.YtbOperationViewItem header =
                new com.lanreza.vidmate.ui.youtube.watchlater.YtbOperationViewItem(activity, null);
        // A count of 7 reads "7 videos".
        header.bindData(new YoutubeWatchLaterTitle(7), 0, null);
        assertEquals("7 videos", text(header, R.id.tv_video_count));

        YtbWatchLaterViewItem row = new YtbWatchLaterViewItem(activity);
        // Only the more button is clicked here, so the log holds one entry with the bound position
        // 2.
        row.setOnItemClickListener((view, data, position, entity) -> clicks.add((view == row ? "row " : "more ") + position));
        row.bindData(new YoutubeWatchLaterBean("Cooking", "Chef TV", "12:00", null), 2, null);
        assertEquals("Chef TV", text(row, R.id.tv_video_desc));
        assertEquals("12:00", text(row, R.id.iv_video_time));
        row.findViewById(R.id.iv_more).performClick();
        assertEquals(Collections.singletonList("more 2"), clicks);
    }

    @Test
    public void likedAndPlaylistRowsShowTheirVideos() {
        LikeViewItem liked = new LikeViewItem(activity);
        liked.setOnItemClickListener((view, data, position, entity) -> clicks.add("liked " + data.getTitle()));
        // Duration is in seconds: 3725 is 1 hour, 2 minutes and 5 seconds, shown "1:02:05"; 12
        // views stay "12 views".
        liked.bind(new Gson().fromJson("{\"title\":\"Dance\",\"author\":\"Mia\",\"view_count\":12,\"duration\":3725}",
                LikeVideo.class), 0, null);
        assertEquals("Mia", text(liked, R.id.tv_video_author));
        assertEquals("12 views", text(liked, R.id.tv_video_views));
        assertEquals("1:02:05", text(liked, R.id.iv_video_time));
        liked.performClick();

        PlaylistViewItem item = new PlaylistViewItem(activity);
        // A 65-second part reads "1:05", and marking it selected makes icon_select show
        // ic_selected_selector; the click goes to the thumbnail, not the row.
        PlaylistBean bean = new Gson().fromJson("{\"title\":\"Part 1\",\"duration\":65}", PlaylistBean.class);
        bean.setSelected(true);
        item.setOnItemClickListener((view, data, position, entity) -> clicks.add("playlist " + data.getTitle()));
        item.bind(bean, 0, null);
        assertEquals("1:05", text(item, R.id.tv_duration));
        assertEquals(R.drawable.ic_selected_selector,
                shadowOf(((ImageView) item.findViewById(R.id.icon_select)).getDrawable()).getCreatedFromResId());
        item.findViewById(R.id.video_img).performClick();
        assertEquals(java.util.Arrays.asList("liked Dance", "playlist Part 1"), clicks);
    }

    @Test
    public void anAdWallRowOpensItsAdAndIsTracked() {
        VidmateAdWallViewItem row = new VidmateAdWallViewItem(activity);
        // Set before binding, so the row has its reporter entity by the time clicks happen.
        row.setReporterEntity(new ReporterEntity("ad_wall", Collections.singletonMap("referer", "vidmate_ad_wall")));
        row.bindData(new Gson().fromJson("{\"id\":\"ad1\",\"title\":\"Game\",\"jump_type\":\"video_detail\",\"jump_info\":\"v-9\"}",
                VidmateAd.class), 1, null);
        assertEquals("Game", text(row, R.id.item_name));
        assertEquals("Download", text(row, R.id.item_btn));
        // The button and the row each start VideoDetailActivity; each getNextStartedActivity call
        // takes the next Intent, so the second read is the row's, with id "v-9".
        row.findViewById(R.id.item_btn).performClick();
        assertEquals(VideoDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        row.performClick();
        assertEquals("v-9", shadowOf(activity).getNextStartedActivity().getStringExtra("id"));
        // Each click logs one "ad_appwall_click" event, and the first carries the ad's id and jump
        // type.
        assertTrue(events("ad_appwall_click").get(0).contains("id=ad1 jump_type=video_detail"));
        assertEquals(2, events("ad_appwall_click").size());
    }
}
