package com.ixnobex.library.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.ixnobex.library.player.a.ControllerView;
import com.ixnobex.library.player.d.SurfacePlayer;
import com.ixnobex.library.player.f.ClosedCaption;
import com.ixnobex.library.player.surface.PlayerSurfaceListener;
import com.ixnobex.library.player.surface.VideoSurfaceView;
import com.ixnobex.library.player.surface.VideoTextureView;
import com.lanreza.vidmate.danmaku.view.ZGDanmakuView;
import com.lanreza.vidmate.media.plyer.view.FullScreenContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.lanreza.vidmate.pushmsg.PushMessageTest.await;
import static com.lanreza.vidmate.ui.video.VideoDetailActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerCoreTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> seen = new ArrayList<>();
    private ClosedCaption captions;

    /** A core as the inline player sets it up, with what it reports written to seen. */
    private MediaPlayerCore core(int playerType, int surfaceType, String... urls) {
        MediaPlayerCore core = new MediaPlayerCore(activity);
        activity.setContentView(core);
        core.setMediaPlayerCallback(new MediaPlayerCallback() {
            @Override
            public void onPrepared(int duration) {
                seen.add("prepared " + duration);
            }

            @Override
            public void onPlaying() {
                seen.add("playing");
            }

            @Override
            public void onPaused() {
                seen.add("paused");
            }

            @Override
            public void onCompletion() {
                seen.add("completed");
            }

            @Override
            public void onError(int errCode, int errType, String errorMsg) {
                seen.add("error");
            }
        });
        core.createPlayer(playerType, surfaceType);
        core.addControllerView(new ControllerView(activity) {
            @Override
            public void setPlayState() {
                seen.add("ui playing");
            }

            @Override
            public void setCompleteState() {
                seen.add("ui completed");
            }

            @Override
            public void setPlayErrState() {
                seen.add("ui error");
            }

            @Override
            public void setClosedCaption(ClosedCaption closedCaption) {
                captions = closedCaption;
            }
        });
        core.setMediaUrl(urls);
        core.play(0);
        return core;
    }

    @Test
    public void theSurfacePlayerPlaysTheFirstUrlThatOpensThroughItsStates() {
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://h/bad.mp4"), new IOException("gone"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://h/good.mp4"), new ShadowMediaPlayer.MediaInfo(2000, 50));
        MediaPlayerCore core = core(1001, 0, "http://h/bad.mp4", "http://h/good.mp4");
        idle(100);
        assertEquals(Arrays.asList("ui playing", "playing", "prepared 2000"), seen);
        assertEquals(2000, core.getDuration());
        assertEquals(3, core.getCurrState());
        core.pause();
        assertFalse(core.isPlaying());
        core.start();
        core.seekTo(800);
        idle(100);
        assertTrue(core.getCurrentPosition() >= 800);
        idle(1500);
        assertEquals(Arrays.asList("ui completed", "completed"), seen.subList(seen.size() - 2, seen.size()));
        core.rePlay();
        assertTrue(core.isPlaying());
        assertEquals(3, core.getCurrState());
        core.closePlayer();
        core.rePlay();

        seen.clear();
        MediaPlayerCore failing = core(1001, 0, "http://h/bad.mp4");
        assertEquals(Arrays.asList("ui error", "error"), seen);
        assertEquals(6, failing.getCurrState());
        core(1001, 0);
        assertEquals("ui error", seen.get(2));
    }

    @Test
    public void aWebTypePlaysInTheWebPlayer() {
        MediaPlayerCore core = core(2001, -1, "http://h/watch.html");
        assertTrue(core.isWebViewPlay());
        assertEquals("http://h/watch.html", shadowOf((WebView) core.getChildAt(0)).getLastLoadedUrl());
        assertEquals(1, core.getCurrState());
    }

    @Test
    public void subtitlesAreParsedOnTheirThreadAndReachTheController() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://h/good.mp4"), new ShadowMediaPlayer.MediaInfo(5000, 0));
        MediaPlayerCore core = core(1001, 0, "http://h/good.mp4");
        idle(10);
        File srt = File.createTempFile("captions", ".srt");
        Files.write(srt.toPath(), ("1\n00:00:00,500 --> 00:00:02,000\nHello\nthere\n\n"
                + "2\n00:00:02,500 --> 00:00:04,000\nGoodbye\n").getBytes("UTF-8"));
        core.addTimedTextSource(srt.getPath(), "UTF-8", "application/x-subrip");
        await(() -> captions != null);
        assertEquals(2, captions.size());
        assertEquals("Hello\nthere", captions.getTextAt(1500));
        assertEquals(null, captions.getTextAt(2200));
        assertEquals("Goodbye", captions.getTextAt(3999));
    }

    @Test
    public void theSurfacesReportTheirLifeToThePlayer() {
        List<String> events = new ArrayList<>();
        SurfacePlayer player = new SurfacePlayer(activity);
        player.createSurface(1003, 0);
        VideoSurfaceView view = (VideoSurfaceView) player.getRenderView();
        PlayerSurfaceListener listener = new PlayerSurfaceListener() {
            public int getPlayerType() {
                return 1003;
            }

            public boolean handleMeasure(int w, int h) {
                view.applyMeasuredSize(123, 45);
                return true;
            }

            public void onConfigurationChanged(Configuration c) {
            }

            public void onSurfaceCreated() {
                events.add("created");
            }

            public void onSurfaceChanged() {
                events.add("changed");
            }

            public void onSurfaceDestroyed() {
                events.add("destroyed");
            }
        };
        view.setCallBack(listener);
        view.init();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
            assertTrue(view.isSurfaceReady());
            callback.surfaceChanged(holder, 0, 640, 360);
            callback.surfaceDestroyed(holder);
        }
        assertEquals(Arrays.asList("created", "changed", "destroyed"), events.subList(0, 3));
        assertEquals(640, view.getSurfaceWidth());
        assertFalse(view.isSurfaceReady());
        view.measure(0, 0);
        assertEquals(123, view.getMeasuredWidth());
        // A surface destroyed after its listener is cleared is no longer ready.
        SurfaceHolder.Callback callback = holder.getCallbacks().iterator().next();
        callback.surfaceCreated(holder);
        view.clearCallBack();
        callback.surfaceDestroyed(holder);
        assertFalse(view.isSurfaceReady());

        // A texture view gives the new texture after the old one is destroyed.
        VideoTextureView texture = new VideoTextureView(activity);
        texture.setCallBack(listener);
        SurfaceTexture first = new SurfaceTexture(1);
        SurfaceTexture second = new SurfaceTexture(2);
        texture.onSurfaceTextureAvailable(first, 640, 360);
        texture.onSurfaceTextureDestroyed(first);
        texture.onSurfaceTextureAvailable(second, 640, 360);
        assertSame(second, texture.getSurfaceTexture());
    }

    @Test
    public void theFullScreenContainerTellsEachAttachAndDetachOnce() {
        List<String> events = new ArrayList<>();
        FullScreenContainer container = new FullScreenContainer(activity, null);
        FullScreenContainer.AttachStateListener listener = new FullScreenContainer.AttachStateListener() {
            public void onAttached(android.view.View root) {
                events.add("attached");
            }

            public void onDetached(android.view.View root) {
                events.add("detached");
            }
        };
        container.setOnAttachStateChangeListener(listener);
        container.setOnAttachStateChangeListener(listener);
        FrameLayout content = activity.findViewById(android.R.id.content);
        content.addView(container);
        content.removeView(container);
        content.addView(container);
        assertEquals(Arrays.asList("attached", "detached", "attached"), events);
    }

    @Test
    public void theDanmakuViewHandsItsLayoutToTheRenderer() throws Exception {
        ZGDanmakuView view = new ZGDanmakuView(activity, null);
        assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, view.getRenderMode());
        view.setSpeed(2.5f);
        view.setLines(4);
        view.setLeading(3f);
        view.setLineHeight(18f);
        Object renderer = field(view, "renderer");
        assertEquals(4, field(renderer, "lines"));
        assertEquals(2.5f, field(renderer, "speed"));
        assertEquals(3f, field(renderer, "leading"));
        assertEquals(18f, field(renderer, "lineHeight"));
        assertEquals(activity.getResources().getDisplayMetrics().density, field(renderer, "density"));
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
