/*
 * Tests for the video detail screen, run against a local stub server that is started before each
 * test and stopped after it, with the app's "server" setting pointed at it. One test plays inline,
 * pauses, seeks, leaves full screen with back, shares and replays at completion, and checks that
 * the player is released on destroy. The other checks the toast and the error event for a failed
 * play. The class also hosts the static idle and core helpers that the other test classes use.
 */
package com.lanreza.vidmate.ui.video;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnobex.library.player.MediaPlayerCore;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.AppConfig;
import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.widgets.BallLoadingView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import stubserver.AppServer;

import static com.lanreza.vidmate.pushmsg.PushMessageTest.await;
import static com.lanreza.vidmate.pushmsg.PushMessageTest.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {

    private AppServer server;
    private String base;
    /**
     * Kept so the test can drive the lifecycle through pause, stop and destroy.
     */
    private ActivityController<VideoDetailActivity> controller;

    @Before
    public void startServer() throws Exception {
        server = new AppServer(0);
        base = "http://127.0.0.1:" + server.port();
        AppConfig.putString("server", base);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The detail of this item, once its title has come. */
    private VideoDetailActivity open(String id) throws Exception {
        Intent intent = new Intent(VidmateApplication.getAppContext(), VideoDetailActivity.class).putExtra("id", id)
                .putExtra("referer", "notice");
        controller = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup();
        VideoDetailActivity activity = controller.get();
        TextView title = activity.findViewById(R.id.video_title);
        // A non-empty title means the item's detail has come back from the stub server.
        await(() -> title.getText().length() > 0);
        return activity;
    }

    public static void idle(long ms) {
        // Advances the main looper's clock by ms, running the tasks that fall due. Nothing runs in
        // real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static MediaPlayerCore core(VideoDetailActivity activity) {
        // Walks video_layout, then its first child, then that child's first child. The cast fails
        // if the player moves elsewhere in that tree.
        return (MediaPlayerCore) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.video_layout)).getChildAt(0)).getChildAt(0);
    }

    @Test
    public void playTapPlaysInlineThenOffersReplayAndShare() throws Exception {
        // MediaInfo takes a 3000 ms duration and a 100 ms preparation delay for this URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "/media/river.mp4"), new ShadowMediaPlayer.MediaInfo(3000, 100));
        VideoDetailActivity activity = open("v-river");
        assertEquals("Music", ((TextView) activity.findViewById(R.id.video_category)).getText().toString());

        activity.findViewById(R.id.play_btn).performClick();
        ViewGroup ball = activity.findViewById(R.id.ballLoadingView);
        assertTrue(ball.getChildAt(0) instanceof BallLoadingView);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_loading).getVisibility());
        // 200 ms is past the 100 ms preparation delay, so the player has prepared and started.
        idle(200);
        TextView play = activity.findViewById(R.id.player_play);
        assertEquals("Pause", play.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.video_img).getVisibility());
        assertEquals(0, ball.getChildCount());
        assertEquals(3000, core(activity).getDuration());
        assertTrue(events("video_play_start").get(0).contains("video_id=v-river"));

        play.performClick();
        assertEquals("Play", play.getText().toString());
        assertFalse(core(activity).isPlaying());
        play.performClick();
        core(activity).seekTo(1000);
        idle(500);
        // Seeking to 1000 and then playing for 500 ms puts the position at 1000 or later.
        assertTrue(core(activity).getCurrentPosition() >= 1000);

        // Back leaves full screen first.
        activity.findViewById(R.id.player_full_screen).performClick();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, activity.findViewById(R.id.detail_video_view).getLayoutParams().height);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.back).getVisibility());

        // 3000 ms more is enough to reach the end of the 3000 ms media, which brings up the
        // completion layout.
        idle(3000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_complete_layout).getVisibility());
        activity.findViewById(R.id.video_complete_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        // The share chooser wraps the real share intent in EXTRA_INTENT, whose text ends with the
        // media URL.
        assertTrue(share.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT).endsWith("/media/river.mp4"));

        activity.findViewById(R.id.video_replay).performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.video_complete_layout).getVisibility());
        assertEquals(1, events("video_play_replay").size());
        idle(100);
        assertEquals("Pause", play.getText().toString());

        // A completed play is released when the screen closes.
        MediaPlayerCore core = core(activity);
        idle(3000);
        controller.pause().stop().destroy();
        assertEquals(0, core.getChildCount());
    }

    @Test
    public void aFailedPlayIsToastedAndReportedWithItsUrl() throws Exception {
        // addException makes setting this data source throw, which drives the failure path.
        ShadowMediaPlayer.addException(DataSource.toDataSource(base + "/media/movie-night.mp4"), new java.io.IOException("bad"));
        VideoDetailActivity activity = open("m-77");
        activity.findViewById(R.id.play_btn).performClick();
        idle(100);
        assertEquals(activity.getString(R.string.play_error), ShadowToast.getTextOfLatestToast());
        assertTrue(events("video_play_error").get(0).contains("play_url=" + base + "/media/movie-night.mp4"));
        // After the failure, the play button is shown again so the user can retry.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.play_btn).getVisibility());
    }
}
