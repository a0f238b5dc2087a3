package com.lanreza.vidmate.player;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;

import com.lanreza.vidmate.VideoItem;
import com.lanreza.vidmate.download.VideoTask;
import com.lanreza.vidmate.manager.autoupgrade.UpgradeTest;
import com.lanreza.vidmate.media.player.activity.NewPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerHelperTest {

    /**
     * JUnit creates a new test instance for each test method, so each test gets its own activity
     * and its own queue of started intents.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private VideoTask task(String name, String infoFrom) throws Exception {
        File file = new File(activity.getFilesDir(), name);
        // The ten known bytes let the proxy checks compare content. A range of bytes=4-6 is
        // inclusive, covering offsets 4, 5 and 6, which gives "456".
        Files.write(file.toPath(), "0123456789".getBytes("UTF-8"));
        VideoItem item = new VideoItem();
        item.put("#title", "Clip");
        // A null infoFrom leaves the key absent rather than empty. That absence is what sends the
        // download case through the proxy.
        if (infoFrom != null) {
            item.put("@info_from", infoFrom);
        }
        return new VideoTask(item, file.getPath(), 3);
    }

    private static byte[] get(String url, String range) throws Exception {
        // A plain HttpURLConnection reaches the proxy over real loopback sockets. The Range header
        // is set only when one is given.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (range != null) {
            connection.setRequestProperty("Range", range);
        }
        // try-with-resources closes the stream, and readAllBytes reads it to the end.
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void aTaskPlaysFromItsFileOrThroughTheLocalProxy() throws Exception {
        // The path's directory does not exist, so the file check fails before any intent is built.
        VideoTask gone = new VideoTask(new VideoItem(), "/nowhere/clip.mp4", 1);
        PlayerHelper.getInstance().playVideoTask(activity, gone);
        assertEquals("The file has been deleted", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        VideoTask local = task("local.mp4", "local");
        PlayerHelper.getInstance().playVideoTask(activity, local);
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(local.mFilePath, player.getStringExtra("path"));
        assertEquals("Clip", player.getStringExtra("title"));

        // The file name contains a plus sign. The byte reads below show the proxy still finds the
        // file from the raw path in the URL.
        VideoTask download = task("rock+roll.mp4", null);
        PlayerHelper.getInstance().playVideoTask(activity, download);
        String url = shadowOf(activity).getNextStartedActivity().getStringExtra("path");
        // The proxy URL is the host and port followed directly by the file's absolute path.
        assertEquals("http://127.0.0.1:9003" + new File(download.mFilePath).getAbsolutePath(), url);
        assertArrayEquals("0123456789".getBytes("UTF-8"), get(url, null));
        assertArrayEquals("456".getBytes("UTF-8"), get(url, "bytes=4-6"));
    }

    @Test
    public void vm3u8WithoutTheNativePlayerShowsTheTipAndStops() throws Exception {
        // No activity must start; the flow ends at the dialog.
        PlayerHelper.getInstance().playVideoTaskFrom(activity, task("clip.vm", null), "list");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void tryPlayTaskSendsOnlyWebmAbove1080pToAnotherPlayer() throws Exception {
        UpgradeTest.resetFileProvider();
        // No retriever metadata is added for this file, so the outcome rests on its extension and
        // the @itag value.
        VideoTask webm = task("big.webm", null);
        webm.videoItem.put("@itag", "313");
        // false means the task was handed off. The started activity is a chooser whose wrapped
        // intent carries the mime type.
        assertFalse(PlayerHelper.getInstance().tryPlayTask(activity, webm));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("video/webm", chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getType());

        // A 3840x2160 mp4 plays here (true). A 2560x1440 webm is handed off (false), since 1440 is
        // above 1080.
        assertTrue(PlayerHelper.getInstance().tryPlayTask(activity, file("big.mp4", "3840", "2160", "video/mp4")));
        assertFalse(PlayerHelper.getInstance().tryPlayTask(activity, file("file.webm", "2560", "1440", "video/webm")));
        // Drains the chooser started by the previous call, so the next getNextStartedActivity
        // returns only the later one.
        shadowOf(activity).getNextStartedActivity();
        // A file with no mime type plays here; a webm one with another extension keeps its type.
        assertTrue(PlayerHelper.getInstance().tryPlayTask(activity, file("nomime.mkv", "3840", "2160", null)));
        assertFalse(PlayerHelper.getInstance().tryPlayTask(activity, file("clip.mkv", "3840", "2160", "video/webm")));
        chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("video/webm", chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getType());
    }

    /** A downloaded file whose metadata gives this size and mime type (none when null). */
    private VideoTask file(String name, String width, String height, String mime) throws Exception {
        VideoTask task = task(name, null);
        // The DataSource is keyed by the file path. It must match the path the helper gives the
        // retriever, or the added metadata is never found.
        DataSource source = DataSource.toDataSource(task.mFilePath);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, width);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, height);
        // A null mime skips the key, so the retriever reports no mime type for this file.
        if (mime != null) {
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, mime);
        }
        return task;
    }
}
