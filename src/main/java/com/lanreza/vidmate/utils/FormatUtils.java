/*
 * Sorts a format string into music, video, document or archive by exact match against fixed
 * lowercase extension lists. It also keeps a singleton table of known itags keyed by their id as
 * text. The checks trim and lowercase the input, so " MP4 " counts as video. The table is filled
 * once in the private constructor and then only read through findTag on getInstance.
 */
package com.lanreza.vidmate.utils;

import com.lanreza.hotfix.base.ytb.analysis.ITag;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * What kind of file a format names, and the stream formats (itags) that downloads name by number.
 */
public class FormatUtils {

    private static final List<String> MUSIC = Arrays.asList("mp3", "m4a", "aac", "ogg", "opus", "vorbis", "wav", "flac", "wma", "amr");
    private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "webm", "mkv", "flv", "avi", "mov", "wmv", "m3u8", "ts", "mpg", "mpeg", "m4v");
    private static final List<String> DOCUMENT = Arrays.asList("pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt", "epub");
    private static final List<String> ARCHIVE = Arrays.asList("zip", "rar", "7z", "tar", "gz", "bz2");

    private static final FormatUtils instance = new FormatUtils();

    /**
     * Keys are the itag numbers as decimal strings, so findTag takes the text form. A second tag
     * with the same id would replace the first.
     */
    private final Map<String, ITag> tags = new HashMap<>();

    private FormatUtils() {
        add(new ITag(17, "3gp", "144p", 176, 144));
        add(new ITag(36, "3gp", "240p", 320, 240));
        add(new ITag(18, "mp4", "360p", 640, 360));
        add(new ITag(22, "mp4", "720p", 1280, 720));
        add(new ITag(137, "mp4", "1080p", 1920, 1080));
        add(new ITag(43, "webm", "360p", 640, 360));
        add(new ITag(248, "webm", "1080p", 1920, 1080));
        add(new ITag(271, "webm", "1440p", 2560, 1440));
        add(new ITag(313, "webm", "2160p", 3840, 2160));
        // These last two entries have no width or height and carry a bitrate-style label instead
        // of a resolution.
        add(new ITag(140, "m4a", "128k", 0, 0));
        add(new ITag(251, "webm", "160k", 0, 0));
    }

    private void add(ITag tag) {
        tags.put(String.valueOf(tag.getId()), tag);
    }

    public static FormatUtils getInstance() {
        return instance;
    }

    /** The stream format with this number, or null. */
    public ITag findTag(String itag) {
        // The input is trimmed but not otherwise normalised: "18" and " 18 " both find the mp4
        // 360p tag, while "018" finds nothing.
        return itag == null ? null : tags.get(itag.trim());
    }

    public static boolean isMusic(String format) {
        return is(MUSIC, format);
    }

    public static boolean isVideo(String format) {
        return is(VIDEO, format);
    }

    public static boolean isDocument(String format) {
        return is(DOCUMENT, format);
    }

    public static boolean isArchive(String format) {
        return is(ARCHIVE, format);
    }

    private static boolean is(List<String> kind, String format) {
        // Null gives false for every kind. A format in none of the lists, such as "jpg", is false
        // for all four checks.
        return format != null && kind.contains(format.trim().toLowerCase(Locale.ROOT));
    }
}
