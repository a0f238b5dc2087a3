/*
 * Tests LrcSearcher against a local stub server. The cases are a search by title and singer, a
 * cached reply served once the server is down, three failure shapes that each deliver a single
 * null, and a feedback call whose fields the server records. The search helper collects every
 * value the callback gives. It waits for the first, then waits 100 ms more and idles once, so that
 * a second delivery would show in the list size. await polls up to 500 times at 10 ms, running the
 * main looper each time, and fails the test if the condition never holds.
 */
package com.lanreza.vidmate.player.music.lyrics;

import android.os.Looper;

import com.lanreza.vidmate.common.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LrcSearcherTest {

    private AppServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 picks a free port, and the app's "server" config is pointed at it.
        server = new AppServer(0);
        AppConfig.putString("server", "http://127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds. */
    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Every answer the search gave, after it has given one and had the time to give another. */
    private static List<List<LrcEntity>> search(String title, String singer) throws Exception {
        final List<List<LrcEntity>> answers = new ArrayList<>();
        // The three null arguments are left unset in these tests. answers::add receives each
        // result, null included.
        new LrcSearcher().search(title, singer, null, null, null, answers::add);
        await(() -> !answers.isEmpty());
        // The extra 100 ms gives a duplicate callback time to arrive before callers count answers.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        return answers;
    }

    @Test
    public void searchFindsEntriesByTitleAndSinger() throws Exception {
        List<List<LrcEntity>> answers = search("river lights", "asha");
        assertEquals(1, answers.size());
        // Two entries are expected for this title and singer. The first has song id 1001 and
        // lyrics starting with a timestamped line.
        assertEquals(2, answers.get(0).size());
        assertEquals("1001", answers.get(0).get(0).songId);
        assertTrue(answers.get(0).get(0).lrc.startsWith("[00:01.00]The river"));
    }

    @Test
    public void aFoundReplyIsServedFromTheCacheAfterwards() throws Exception {
        search("monsoon", "");
        // With the server stopped, the second identical search can only succeed from the cache
        // filled by the first.
        server.stop();
        List<List<LrcEntity>> answers = search("monsoon", "");
        assertEquals("1003", answers.get(0).get(0).songId);
    }

    @Test
    public void searchFailuresGiveNullOnce() throws Exception {
        // Nothing matches: the server answers with status 0.
        assertEquals(Arrays.asList((List<LrcEntity>) null), search("river lights", "northside"));
        // No such page: an empty body.
        AppConfig.putString("url_music_search_lyrics", "/nowhere");
        assertEquals(Arrays.asList((List<LrcEntity>) null), search("river lights", ""));
        // Status 1 with a data field that does not decrypt.
        AppConfig.putString("url_music_search_lyrics", "/music/lyrics/feedback");
        assertEquals(Arrays.asList((List<LrcEntity>) null), search("river lights", ""));
    }

    @Test
    public void feedbackReachesTheServerWithEmptyStringsForNulls() throws Exception {
        // Both null arguments arrive as empty strings, under search_title and ext_title. The last
        // argument arrives as ext_singer.
        new LrcSearcher().lrcReply("1003", "Monsoon Road", null, "monsoon", "Asha Rao", "md5", null, "orig");
        await(() -> !server.lyricsReports.isEmpty());
        Map<String, String> report = server.lyricsReports.get(0);
        // All eight fields are sent; null arguments are not dropped.
        assertEquals(8, report.size());
        assertEquals("1003", report.get("song_id"));
        assertEquals("", report.get("search_title"));
        assertEquals("", report.get("ext_title"));
        assertEquals("orig", report.get("ext_singer"));
    }
}
