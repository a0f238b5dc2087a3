/*
 * Drives the home screen's mini music bar through one play session. A local stub server serves the
 * first track's cover image. The media player shadow knows two 5000 ms tracks. Playing the queue
 * shows the bar, and the test then checks the title, singer, cover, play button and progress, then
 * pause, next, opening the full player and close. The Choreographer is paused, so the test
 * advances the clock with idle and polls with short real sleeps so the network image load can
 * finish. @After closes the shared player manager and stops the server.
 */
package com.lanreza.vidmate.player.music;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.MainActivity;
import com.lanreza.vidmate.common.AppConfig;
import com.lanreza.vidmate.player.PlayerHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.Collections;

import stubserver.AppServer;

import static com.lanreza.vidmate.ui.video.VideoDetailActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicMiniPlayerControllerTest {

    private AppServer server;

    @Before
    public void startServer() throws Exception {
        // The spinning cover asks for frames without end: they come only as the clock is moved.
        ShadowChoreographer.setPaused(true);
        // Port 0 lets the stub server take any free port, read back through port(). The app's
        // "server" config is pointed at it.
        server = new AppServer(0);
        AppConfig.putString("server", "http://127.0.0.1:" + server.port());
    }

    @After
    public void stop() {
        // @After runs even when the test fails, so the shared player manager is closed for the
        // next test either way. No activity is passed because none may exist.
        MusicPlayerManager.close(null, true);
        server.stop();
    }

    @Test
    public void theHomeBarFollowsTheMusicPlayer() throws Exception {
        // Each path is registered with a 5000 ms duration, which later appears as the progress
        // bar's max.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/music/a.mp3"), new ShadowMediaPlayer.MediaInfo(5000, 10));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/music/b.mp3"), new ShadowMediaPlayer.MediaInfo(5000, 10));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View bar = home.findViewById(R.id.fl_music_mini_player);
        View controller = ((android.view.ViewGroup) bar).getChildAt(0);
        // The bar stays hidden until something plays.
        assertEquals(View.GONE, controller.getVisibility());

        // Song A has a cover URL on the stub server and a singer in its extras. Song B has
        // neither, which is what later hides the singer and brings in the placeholder cover.
        MusicPlayerManager.getInstance().play(Arrays.asList(
                new MusicTrack(1, "Song A", "/music/a.mp3", "http://127.0.0.1:" + server.port() + "/images/push_river.png",
                        PlayerHelper.PlayingType.PlayingType_Onlive, Collections.singletonMap("#singer", "Singer A")),
                new MusicTrack(2, "Song B", "/music/b.mp3", null, PlayerHelper.PlayingType.PlayingType_Onlive, null)), 0);
        idle(50);
        assertEquals(View.VISIBLE, controller.getVisibility());
        assertEquals("Song A", ((TextView) home.findViewById(R.id.tv_music_name)).getText().toString());
        assertEquals("Singer A", ((TextView) home.findViewById(R.id.tv_artist_name)).getText().toString());
        ImageView cover = home.findViewById(R.id.iv_control);
        // Frames, and the posts waiting behind them, come only as the clock moves.
        for (int i = 0; i < 100 && !(cover.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(10);
            idle(16);
        }
        assertTrue(cover.getDrawable() instanceof BitmapDrawable);
        // While playing, the button shows the pause icon.
        assertEquals(R.drawable.music_pause, shadowOf(((ImageView) home.findViewById(R.id.ib_play)).getDrawable()).getCreatedFromResId());

        // After 1000 ms more on the clock, progress must be at least 1000 of the 5000 max.
        idle(1000);
        ProgressBar progress = home.findViewById(R.id.pb_music_timeline);
        assertEquals(5000, progress.getMax());
        assertTrue(progress.getProgress() >= 1000);

        home.findViewById(R.id.ib_play).performClick();
        idle(50);
        // After the pause click, the manager's state must read 3 and the button must switch to the
        // play icon.
        assertEquals(3, MusicPlayerManager.getInstance().getPlayState());
        assertEquals(R.drawable.music_play, shadowOf(((ImageView) home.findViewById(R.id.ib_play)).getDrawable()).getCreatedFromResId());
        home.findViewById(R.id.ib_next).performClick();
        idle(50);
        assertEquals("Song B", ((TextView) home.findViewById(R.id.tv_music_name)).getText().toString());
        // Song B carries no singer, so the artist line is hidden rather than left blank.
        assertEquals(View.GONE, home.findViewById(R.id.tv_artist_name).getVisibility());
        // Song B has no cover: its placeholder takes Song A's picture's place.
        for (int i = 0; i < 100 && cover.getDrawable() instanceof BitmapDrawable; i++) {
            Thread.sleep(10);
            idle(16);
        }
        assertEquals(R.drawable.music_cover, shadowOf(cover.getDrawable()).getCreatedFromResId());

        // Tapping the info area opens the full MusicPlayerActivity.
        home.findViewById(R.id.ll_music_playing_info).performClick();
        assertEquals(MusicPlayerActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Close empties the queue and hides the whole bar.
        home.findViewById(R.id.ib_close).performClick();
        idle(50);
        assertEquals(0, MusicPlayerManager.getInstance().getQueueSize());
        assertEquals(View.GONE, controller.getVisibility());
    }
}
