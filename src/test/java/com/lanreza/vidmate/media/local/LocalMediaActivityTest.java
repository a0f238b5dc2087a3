/*
 * Robolectric tests of the local media screen against a seeded media store. The @Before method
 * adds two songs and two videos through insert, one of each stamped now and one thirty days back.
 * insert writes every column as a string and then overwrites date_added in a separate update. The
 * first test reads the song list, starts playback from it, switches to the video tab, and checks
 * the rows, the adapter's name comparison and the share intent. The second test drives the menu
 * and back keys. After each tab switch the main looper is idled so that posted work runs before
 * the views are read.
 */
package com.lanreza.vidmate.media.local;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.media.local.common.model.VideoInfo;
import com.lanreza.vidmate.media.local.localvideo.LocalVideoBaseAdapter;
import com.lanreza.vidmate.player.music.MusicPlayerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalMediaActivityTest {

    /**
     * Seconds rather than milliseconds, because MediaStore's date_added column holds seconds. It
     * is computed once per test instance, so the seed rows and the new-badge check measure from
     * the same moment.
     */
    private final long now = System.currentTimeMillis() / 1000;

    /** The device's media store holds two songs and two videos, one of each added today. */
    @Before
    public void fillTheMediaStore() {
        // 30 * 24 * 3600 = 2,592,000 seconds. The test expects rows this old to show no new badge,
        // while rows stamped now show it.
        long old = now - 30 * 24 * 3600;
        // With a capital Z and a lowercase a, plain character order of the titles would put Zebra
        // first, but the test expects apple tune at the top of the list.
        insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, now, "_display_name", "z.mp3", "title", "Zebra song",
                "artist", "Ann", "relative_path", "Music/", "mime_type", "audio/mpeg", "is_music", 1);
        insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, old, "_display_name", "a.mp3", "title", "apple tune",
                "artist", "Bob", "relative_path", "Music/", "mime_type", "audio/mpeg", "is_music", 1);
        // 65000 ms is expected as 1:05, and 1572864 bytes is 1.5 × 1048576, expected as 1.5MB. The
        // Alps row's 5000 ms is expected as 0:05.
        insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, now, "_display_name", "beach.mp4", "relative_path", "Movies/",
                "mime_type", "video/mp4", "duration", 65000, "_size", 1572864);
        insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, old, "_display_name", "Alps.mp4", "relative_path", "Movies/",
                "mime_type", "video/mp4", "duration", 5000, "_size", 2048);
    }

    /** Inserts a row, then sets when it was added (the provider sets it to now on insert). */
    private static void insert(Uri uri, long dateAdded, Object... pairs) {
        // The application context's resolver is used so the rows land in the same provider the
        // activity later queries.
        ContentResolver resolver = VidmateApplication.getAppContext().getContentResolver();
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            // Numbers are stored in their string form as well, so is_music goes in as "1" and
            // duration as "65000".
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        ContentValues added = new ContentValues();
        added.put("date_added", dateAdded);
        // insert returns the new row's Uri, and the update targets exactly that row. Without the
        // update, every row would carry the insert time and no row would count as old.
        resolver.update(resolver.insert(uri, values), added, null, null);
    }

    /**
     * Reads the text of a TextView child by id. It throws ClassCastException if that id is not a
     * TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theSongsAndVideosOnTheDeviceAreListedByName() {
        LocalMediaActivity activity = Robolectric.buildActivity(LocalMediaActivity.class).setup().get();
        ListView songs = activity.findViewById(R.id.media_list);
        // The count label reflects the two seeded songs.
        assertEquals("2 songs", ((TextView) activity.findViewById(R.id.media_tip)).getText().toString());
        View first = songs.getChildAt(0);
        assertEquals("apple tune", text(first, R.id.tv_music_name));
        assertEquals("Bob", text(first, R.id.tv_singer_name));
        // apple tune is stamped thirty days back, so it has no badge; Zebra song, stamped now,
        // shows it.
        assertEquals(View.GONE, first.findViewById(R.id.iv_new_tips).getVisibility());
        assertEquals(View.VISIBLE, songs.getChildAt(1).findViewById(R.id.iv_new_tips).getVisibility());
        // No album art is seeded, so the row falls back to the default player image.
        assertEquals(R.drawable.image_default_musicplayer,
                shadowOf(((android.widget.ImageView) first.findViewById(R.id.iv_album_img)).getDrawable()).getCreatedFromResId());
        // Clicking row 1 queues the whole two-song list and starts at that row, which gives a
        // queue size of 2 and Zebra song as the current track.
        songs.performItemClick(songs.getChildAt(1), 1, 1);
        assertEquals(2, MusicPlayerManager.getInstance().getQueueSize());
        assertEquals("Zebra song", MusicPlayerManager.getInstance().getTrackName());
        // The player manager is a process-wide instance, so it is closed before the video half of
        // the test.
        MusicPlayerManager.close(activity, true);

        activity.findViewById(R.id.tab_video).performClick();
        // The tab switch posts its work. Idling runs that work before media_list, which now holds
        // videos, is looked up again.
        shadowOf(Looper.getMainLooper()).idle();
        ListView videos = activity.findViewById(R.id.media_list);
        assertEquals("2 videos", ((TextView) activity.findViewById(R.id.media_tip)).getText().toString());
        View alps = videos.getChildAt(0);
        assertEquals("Alps.mp4", text(alps, R.id.tv_video_name));
        assertEquals("0:05", text(alps, R.id.tv_video_duration));
        View beach = videos.getChildAt(1);
        assertEquals("1:05", text(beach, R.id.tv_video_duration));
        assertEquals("1.5MB", text(beach, R.id.tv_video_size));
        assertEquals(View.VISIBLE, beach.findViewById(R.id.iv_new_tips).getVisibility());
        // A video with no name sorts first, the same from either side.
        LocalVideoBaseAdapter adapter = (LocalVideoBaseAdapter) videos.getAdapter();
        VideoInfo untitled = new VideoInfo();
        VideoInfo named = new VideoInfo();
        named.setDisplayName("a.mp4");
        // The comparator must give exactly -1, 1 and 0, not just any sign. An untitled video sorts
        // before a named one from either side, and equals itself.
        assertEquals(-1, adapter.compareVideos(untitled, named));
        assertEquals(1, adapter.compareVideos(named, untitled));
        assertEquals(0, adapter.compareVideos(untitled, untitled));
        // The option button on the beach row starts a chooser. The stream Uri sits on the intent
        // wrapped inside it, and only the end of its path is checked.
        beach.findViewById(R.id.iv_option).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class).toString().endsWith("/video/media/3"));
    }

    @Test
    public void backPopsTheVideoTabThenClosesAndMenuIsTaken() {
        LocalMediaActivity activity = Robolectric.buildActivity(LocalMediaActivity.class).setup().get();
        activity.findViewById(R.id.tab_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // onKeyUp returning true means the activity consumed the menu key.
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)));
        // The first back press leaves the video tab for the songs tab without finishing the
        // activity. The second back press below finishes it.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertEquals("2 songs", ((TextView) activity.findViewById(R.id.media_tip)).getText().toString());
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
