/*
 * Exercises VideoItem as a map of string keys whose prefix ('#', '@' or none) decides how each key
 * is serialized. item() builds a fresh fixture for each test, so one test's puts never reach
 * another. The tests cover JSON and Parcel round trips, typed getters and format checks, and the
 * generation of names and hashes.
 */
package com.lanreza.vidmate;

import android.os.Parcel;

import com.lanreza.vidmate.utils.FilterParams;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VideoItemTest {

    /**
     * The fixture has a non-ASCII title to test encoding, an upper-case format, and a size of 1536
     * bytes, which is exactly 1.5KB at 1024 bytes per KB.
     */
    private static VideoItem item() {
        VideoItem item = new VideoItem();
        item.put("#id", "v1");
        item.put("#title", "Ríver · lights");
        item.put("@format", "MP3");
        item.put("@src_format", "m4a");
        item.put("@url", "http://h/v1.mp3?x=1");
        item.put("@itag", "22");
        item.put("size", "1536");
        return item;
    }

    @Test
    public void itsJsonKeepsTitlesEncodedAndReadsThemBackPlain() throws Exception {
        VideoItem item = item();
        // The raw JSON differs from the title text, which shows toJson stores it encoded, while
        // the VideoItem(String) constructor decodes it back.
        JSONObject json = new JSONObject(item.toJson());
        assertNotEquals("Ríver · lights", json.getString("#title"));
        assertEquals("Ríver · lights", new VideoItem(item.toJson()).get("#title"));
        // Only the "#" keys, without their prefix; a plain stored title is kept as it is.
        JSONObject hash = new JSONObject(item.toHashJson());
        assertEquals("v1", hash.getString("id"));
        assertFalse(hash.has("format"));
        // toAtJson likewise keeps only the '@' keys, with the prefix removed.
        assertEquals("22", new JSONObject(item.toAtJson()).getString("itag"));
        assertEquals("Plain", new VideoItem("{\"#title\":\"Plain\"}").get("#title"));
        // Malformed JSON leaves the item as it was.
        item.loadFromJson("{oops");
        assertEquals("v1", item.get("#id"));

        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // A new instance equals the original only if VideoItem.equals compares contents, so this
        // checks that every entry survives the Parcel.
        assertEquals(item, new VideoItem(parcel));
    }

    @Test
    public void typedGettersFormatsAndErrors() throws Exception {
        VideoItem item = item();
        assertEquals(1536, item.getSize());
        assertEquals("1.5KB", item.getFormattedSize());
        // With no @height this item reports 720; once @height is set, the stored value is used.
        assertEquals(720, item.getHeight());
        item.put("@height", "480");
        assertEquals(480, item.getHeight());
        assertTrue(item.isMusicFormat());
        assertFalse(item.isVideoFormat());
        // With no type, the format tells a picture.
        assertFalse(item.isImage());
        item.put("@format", "jpg");
        assertTrue(item.isImage());
        item.put("@format", "MP3");
        // This is true for this item, whose @format MP3 and @src_format m4a differ; the extension
        // is the format in lower case.
        assertTrue(item.isTranscodeRequired());
        assertEquals("mp3", item.getExtension());
        item.addLong("playtimes", 2);
        item.incrementPlayTimes();
        // addLong adds 2 to an absent count of 0, and incrementPlayTimes adds 1, which gives 3.
        assertEquals(3, item.getLong("playtimes", 0));
        item.setError("geo", -9032);
        assertTrue(item.isGeoBlocked());
        assertFalse(item.isAuthError());
        item.put("#url_cc", "[{\"lang\":\"en\",\"url\":\"http://h/en.srt\"}]");
        // Each subtitle entry becomes a FilterParams of key/value pairs in the order of the JSON
        // object, so index 0 is lang and index 1 is url.
        FilterParams subtitle = item.getSubtitles().get(0);
        assertEquals("lang", subtitle.get(0).key);
        assertEquals("http://h/en.srt", subtitle.get(1).value);
        item.put("#url_cc", "[1]");
        // An array whose entries are not objects makes getSubtitles return null rather than a
        // partial list.
        assertEquals(null, item.getSubtitles());
    }

    @Test
    public void downloadNameAndDedupeHash() {
        VideoItem item = item();
        // The name is the title plus the extension taken from the format. An @ext value replaces
        // the title part, and getDownloadName drops the extension.
        item.generateName();
        assertEquals("Ríver · lights.mp3", item.getName());
        item.put("@ext", "My song");
        item.generateName();
        assertEquals("My song.mp3", item.getName());
        assertEquals("My song", item.getDownloadName());

        // Without @f_id the hash is "u" plus the url's String.hashCode; for 9game the query is cut
        // off first, so "?x=1" no longer counts. With @f_id the hash becomes id.f_id.site, here
        // "v1.22.youtube".
        item.generateHash("youtube");
        assertEquals("u" + "http://h/v1.mp3?x=1".hashCode(), item.getHash());
        item.generateHash("9game");
        assertEquals("u" + "http://h/v1.mp3".hashCode(), item.getHash());
        item.put("@f_id", "22");
        item.generateHash("youtube");
        assertEquals("v1.22.youtube", item.getHash());
    }
}
