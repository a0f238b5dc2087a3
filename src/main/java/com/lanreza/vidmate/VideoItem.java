/*
 * Models a media download item as a string-to-string map. Typed accessors (getLong, getPlayUrl,
 * isTranscodeRequired and others) read the entries, and writers such as setError and addLong fill
 * them. The map converts to and from JSON, and that JSON string is also the whole Parcel form, so
 * only map entries survive a parcel round trip; the fields retryCount and timeoutSeconds do not.
 * The title-like keys "#title", "#title2", "n" and "n2" are encoded with TitleCodec on output and
 * decoded on input. generateHash and generateName build the "h" and "n" entries from other keys,
 * so they must run after those keys are set.
 */
package com.lanreza.vidmate;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.lanreza.hotfix.base.ytb.analysis.ITag;
import com.lanreza.vidmate.utils.FileUtils;
import com.lanreza.vidmate.utils.FilterParams;
import com.lanreza.vidmate.utils.CountFormatter;
import com.lanreza.vidmate.utils.DurationFormatter;
import com.lanreza.vidmate.utils.FormatUtils;
import com.lanreza.vidmate.utils.TitleCodec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ParcelCreator")
public class VideoItem extends HashMap<String, String> implements Parcelable {
    /**
     * Key names carry a '#' or '@' prefix; toHashJson and toAtJson use these prefixes to export
     * one group at a time.
     */
    public static final String[] basicKeys = new String[]{
        "#picture_default",
        "#picture_big",
        "#duration",
        "#id",
        "#title",
        "#url",
        "#auto_js_reflash",
        "@quality",
        "@type"};

    public static final String[] extraKeys = new String[]{
        "@format",
        "@f_id",
        "@quality",
        "@cookie",
        "@f_id",
        "@width",
        "@height",
        "@title",
        "@length",
        "@url",
        "@ext",
        "@post",
        "@referer",
        "@src_format",
        "#singer",
        "@mu_type",
        "@api_url",
        "@itag",
        "@signature",
        "@need_merge",
        "@need_transcode",
        "@transcode",
        "@audio_itag",
        "@need_hide",
        "@info_from",
        "@audio_size",
        "@type",
        "@qs",
    };

    /**
     * These are plain fields, not map entries, so toJson, writeToParcel and loadFromJson neither
     * write nor restore them.
     */
    public int retryCount = 0;
    public int timeoutSeconds = 120;

    /**
     * The conversion is delegated to DurationFormatter.parseLong, and the caller's default goes
     * with the value.
     */
    public long getLong(String key, long defaultValue) {
        String str = get(key);
        return DurationFormatter.parseLong(str, defaultValue);
    }

    public void putLong(String key, long value) {
        put(key, String.valueOf(value));
    }

    /**
     * This is a read-modify-write on the string value, with 0 passed as the default when the key
     * is missing. Example: "playtimes" of "4" plus 1 is stored as "5".
     */
    public void addLong(String key, long value) {
        long i = getLong(key, 0);
        i += value;
        putLong(key, i);
    }

    public int getIndex() {
        // -1 is the default, so a missing "@index" yields -1.
        return (int) getLong("@index", -1L);
    }

    public VideoItem() {
    }

    public VideoItem(String jsonStr) {
        loadFromJson(jsonStr);
    }

    public String toString() {
        return toJson();
    }

    /**
     * Entries are merged into the map, so keys already present but absent from the JSON keep their
     * values. A null string does nothing, and unparsable JSON is only logged.
     */
    public void loadFromJson(String jsonStr) {
        if (jsonStr == null) {
            return;
        }
        try {
            JSONObject jobj = new JSONObject(jsonStr);
            try {
                Iterator<String> iter = jobj.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    // getString also accepts non-string JSON values and stores their text form.
                    String val = jobj.getString(key);

                    if (key.equals("#title2") || key.equals("#title") || key.equals("n") || key.equals("n2")) {
                        if (!TextUtils.isEmpty(val)) {
                            // If decoding gives an empty result, the raw stored text is kept
                            // instead.
                            String decodedString = TitleCodec.decode(val);
                            if (!TextUtils.isEmpty(decodedString)) {
                                val = decodedString;
                            }
                        }
                    }

                    put(key, val);
                }
            } catch (Throwable th) {
                Log.e("VideoItem", "use iterator error, try keyset names.");
                th.printStackTrace();

                // As a fallback, the key list from names() is walked when iterating the keys
                // throws, applying the same title decoding.
                JSONArray keys = jobj.names();
                if (keys != null && keys.length() > 0) {
                    for (int i = 0; i < keys.length(); ++i) {
                        String key = keys.optString(i);
                        String val = jobj.getString(key);

                        if (key.equals("#title2") || key.equals("#title") || key.equals("n") || key.equals("n2")) {
                            if (!TextUtils.isEmpty(val)) {
                                String decodedString = TitleCodec.decode(val);
                                if (!TextUtils.isEmpty(decodedString)) {
                                    val = decodedString;
                                }
                            }
                        }

                        put(key, val);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public VideoItem(Parcel in) {
        String jsonStr = in.readString();
        loadFromJson(jsonStr);
    }

    /**
     * No prefix means every entry is written with its full key.
     */
    public String toJson() {
        return toJsonWithPrefix(null);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(toJson());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getErrorCode() {
        return getLong("errorCode", 0);
    }

    public boolean isAuthError() {
        // Only codes -9002 and -9003 count here. Every isXxx error check compares the single
        // "errorCode" entry, which setError writes.
        return getErrorCode() == -9002 || getErrorCode() == -9003;
    }

    public boolean isMuM3u8() {
        String mu_type = get("@mu_type");
        String format = get("@format");
        // This needs a non-empty "@mu_type" as well as an "m3u8" format; isM3u8 checks the format
        // alone.
        return !TextUtils.isEmpty(mu_type) && "m3u8".equalsIgnoreCase(format);
    }

    public boolean isM3u8() {
        String format = get("@format");
        return format != null && format.equalsIgnoreCase("m3u8");
    }

    public boolean isMusicFormat() {
        String format = get("@format");
        return FormatUtils.isMusic(format);
    }

    public boolean isVideoFormat() {
        String format = get("@format");
        return FormatUtils.isVideo(format);
    }

    @Deprecated
    public boolean needsTranscode() {
        return isTranscodeRequired();
    }

    public boolean isTranscodeRequired() {
        String transcodeStr = get("@need_transcode");
        // An explicit "1" wins. Otherwise MP3 output from an M4A, OPUS or VORBIS source, compared
        // without case, also needs transcoding. Example: "@format"="mp3" with "@src_format"="Opus"
        // returns true.
        if ("1".equals(transcodeStr)) {
            return true;
        }

        String format = get("@format");
        String srcFormat = get("@src_format");

        return format != null && srcFormat != null && ((format.equalsIgnoreCase("MP3") && srcFormat.equalsIgnoreCase("M4A"))
                || (format.equalsIgnoreCase("MP3") && srcFormat.equalsIgnoreCase("OPUS"))
                || (format.equalsIgnoreCase("MP3") && srcFormat.equalsIgnoreCase("VORBIS")));
    }

    public boolean isBlocked() {
        return getErrorCode() == -2061;
    }

    public boolean isGeoBlocked() {
        return getErrorCode() == -9032;
    }

    public boolean isPrivate() {
        return getErrorCode() == -9011;
    }

    public boolean isNetworkError() {
        return getErrorCode() == -9001;
    }

    public String getDuration() {
        return get("#duration");
    }

    public String getExtOrTitle() {
        String title = get("#title");
        String ext = get("@ext");
        if (ext != null) {
            return ext;
        }
        return title;
    }

    public String getDownloadName() {
        String filename = get("#title2");
        if (TextUtils.isEmpty(filename)) {
            filename = getExtOrTitle();
        }

        if (filename == null) {
            filename = "vdm_download_file";
            put("#title", filename);
        }
        return filename;
    }

    public long getLastTime() {
        return getLong("lastdt", 0);
    }

    public void updateLastTime() {
        putLong("lastdt", System.currentTimeMillis());
    }

    public String getName() {
        return get("n");
    }

    public int getSizeBlockType() {
        int type = 0;
        String typeStr = get("size_block_type");
        try {
            // A missing or non-numeric value throws here; the exception is caught and 0 is
            // returned.
            type = Integer.valueOf(typeStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return type;
    }

    public void setTitle2(String title2) {
        put("#title2", title2);
    }

    public String getDownloadTitle() {
        return getDownloadName();
    }

    public String getHash() {
        return get("h");
    }

    public boolean isApk() {
        String format = get("@format");
        return format != null && "apk".equals(format.toLowerCase());
    }

    public boolean isDocumentFormat() {
        String format = get("@format");
        return FormatUtils.isDocument(format);
    }

    public boolean isArchiveFormat() {
        String format = get("@format");
        return FormatUtils.isArchive(format);
    }

    public boolean isSo() {
        String format = get("@format");
        return format != null && "so".equals(format.toLowerCase());
    }

    public boolean isVid() {
        String format = get("@format");
        return format != null && "vid".equals(format.toLowerCase());
    }

    public String getPlayUrl() {
        // A stored "url302" takes priority over "@url".
        String url = get("url302");
        if (url != null) {
            return url;
        }
        return get("@url");
    }

    public String getAudioUrl() {
        return get("#url_audio");
    }

    public String getQuality() {
        return get("@quality");
    }


    public ITag getItag() {
        String itagStr = get("@itag");
        // An empty "@itag" falls back to "@quality" as the tag key.
        if (TextUtils.isEmpty(itagStr)) {
            itagStr = get("@quality");
        }
        return FormatUtils.getInstance().findTag(itagStr);
    }

    public boolean needsMerge() {
        String audioUrl = getAudioUrl();
        if (!TextUtils.isEmpty(audioUrl)) {
            return true;
        }

        String needMergeStr = get("@need_merge");
        // A separate audio URL alone means a merge is needed; otherwise "@need_merge" must be
        // exactly "1".
        return !TextUtils.isEmpty(needMergeStr) && needMergeStr.equals("1");
    }

    public List<FilterParams> getSubtitles() {
        // "#url_cc" holds a JSON array of objects, each read into a FilterParams. The method
        // returns null when the key is missing or the JSON is malformed, so hasSubtitles can be
        // true while this still returns null.
        String ccUrlsJson = get("#url_cc");
        if (ccUrlsJson == null) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(ccUrlsJson);
            List<FilterParams> list = new ArrayList<FilterParams>();
            for (int i = 0; i < array.length(); ++i) {
                FilterParams fp = new FilterParams();
                fp.readJson(array.getJSONObject(i));
                list.add(fp);
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean hasSubtitles() {
        return get("#url_cc") != null;
    }

    public long getSize() {
        return DurationFormatter.parseLong(get("size"), 0);
    }

    public void setSize(long size) {
        put("size", String.valueOf(size));
    }

    public long getAudioSize() {
        return DurationFormatter.parseLong(get("audio_size"), 0);
    }

    public void setAudioSize(long size) {
        put("audio_size", String.valueOf(size));
    }

    public String getCookie() {
        return get("@cookie");
    }

    public long getCreateTime() {
        return getLong("createTime", -1);
    }

    public String getFormattedSize() {
        // "size" is used first, then "@length". When both are zero or missing, an empty string is
        // returned instead of a formatted "0".
        long length = getLong("size", 0);
        if (length == 0) {
            length = getLong("@length", 0);
        }
        return length == 0 ? "" : DurationFormatter.formatSize(length);
    }

    public long getLength() {
        return DurationFormatter.parseLong(get("@length"), 0);
    }

    public long getAudioLength() {
        return DurationFormatter.parseLong(get("@audio_size"), 0);
    }


    public String getPictureDefault() {
        return get("#picture_default");
    }

    public String getPictureBig() {
        return get("#picture_big");
    }

    public boolean isDns() {
        return getLong("#dns", -1) == 1;
    }

    public String getPictureMarked() {
        String result;
        String picUrl = get("#picture_default");
        if (isDns()) {
            // With "#dns" equal to 1 and no picture, string concatenation yields "@null".
            result = "@" + picUrl;
        } else {
            result = picUrl;
        }
        return result;
    }

    public boolean isHd() {
        String isHd = get("is_hd");
        if (isHd != null && isHd.equals("true")) {
            return true;
        }

        String isPd = get("is_pd");
        return isPd != null && isPd.equals("true");
    }

    public void incrementPlayTimes() {
        addLong("playtimes", 1);
    }

    public void addPlayTime(long time) {
        addLong("playtime", time);
    }

    public void addTotalTime(long time) {
        addLong("totaltime", time);
        Log.w("VideoItem", "kTotaltime=" + get("totaltime"));
    }

    public void incrementTotalTimes() {
        addLong("totaltimes", 1);
        Log.w("VideoItem", "kTotaltimes=" + get("totaltimes"));
    }

    public void setError(String errInfo, int errCode) {
        put("errorinfo", errInfo);
        put("errorCode", String.valueOf(errCode));
    }

    public void incrementManually() {
        addLong("manually", 1);
        Log.w("VideoItem", "kManually=" + get("manually"));
    }


    /**
     * With a prefix, only keys that start with it are written, with the prefix removed. Title
     * encoding then checks the shortened key, so under prefix "#" the entry "#title"="A" is
     * written as "title":"A" without encoding. Empty title values are written as they are.
     */
    public String toJsonWithPrefix(String prefix) {
        JSONObject obj = new JSONObject();

        for (Map.Entry<String, String> entry : entrySet()) {
            try {
                if (prefix != null) {
                    String key = entry.getKey();
                    if (!key.startsWith(prefix)) {
                        continue;
                    } else {
                        key = key.substring(prefix.length());

                        // Here the title check sees the key without its prefix.
                        if (key.equals("#title2") || key.equals("#title") || key.equals("n") || key.equals("n2")) {
                            if (!TextUtils.isEmpty(entry.getValue())) {
                                obj.put(key, TitleCodec.encode(entry.getValue()));
                                continue;
                            }
                        }

                        obj.put(key, entry.getValue());
                    }
                } else {
                    String key = entry.getKey();

                    if (key.equals("#title2") || key.equals("#title") || key.equals("n") || key.equals("n2")) {
                        if (!TextUtils.isEmpty(entry.getValue())) {
                            obj.put(key, TitleCodec.encode(entry.getValue()));
                            continue;
                        }
                    }
                    obj.put(key, entry.getValue());
                }
            } catch (Exception e) {
                // A failing entry is logged and skipped, and the rest of the object is still
                // built.
                e.printStackTrace();
            }
        }
        return obj.toString();
    }

    public String toHashJson() {
        return toJsonWithPrefix("#");
    }

    public String toAtJson() {
        return toJsonWithPrefix("@");
    }

    public FilterParams extractFields(String... keys) {
        FilterParams fp = new FilterParams();
        for (String key : keys) {
            String val = get(key);
            if (val != null) {
                fp.addParam(key, val);
            }
        }

        return fp;
    }

    public String getPageUrl() {
        String pageUrl = get("pageUrl");
        if (pageUrl == null) {
            pageUrl = get("#url");
        }
        return pageUrl;
    }

    public void generateHash(String engineName) {
        String hash = "";

        String fid = get("@f_id");
        String id = get("#id");

        // When both "#id" and "@f_id" are non-empty, the hash is id.fid.engine. Example: "abc",
        // "22" and "yt" give "abc.22.yt".
        if (fid != null && fid.length() != 0 && id != null && id.length() != 0) {
            hash = id + "." + fid + "." + engineName;
        } else {
            try {
                // This uses "u" plus the play URL's hashCode. A null play URL throws here; the
                // catch leaves the hash empty, and the empty hash is still stored under "h".
                hash = "u" + String.valueOf(getPlayUrl().hashCode());

                String u = getPlayUrl();
                if ("9game".equals(engineName) && u != null && !u.equals("")) {
                    // The regex escape matches '?', so for "9game" only the part before the query
                    // string is hashed.
                    String[] hashSplited = u.split("\\u003F");
                    hash = ((u != null && !u.equals("")) ? "u" + hashSplited[0].hashCode() : hash);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        put("h", hash);
    }

    public void generateName() {
        String title = get("#title");
        String userTitle = get("@ext");

        String format = get("@format");
        // The extension is the normalised, lower-cased "@format", or "mp4" when no format is set.
        String extension = format == null ? "mp4" : DurationFormatter.normalize(format.trim()).toLowerCase();

        if (title != null) {
            title = title.trim();
            // Both title sources are trimmed and cut to 80 characters before the extension is
            // added.
            if (title.length() > 80) {
                title = title.substring(0, 80);
            }
        }

        if (userTitle != null) {
            userTitle = userTitle.trim();
            if (userTitle.length() > 80) {
                userTitle = userTitle.substring(0, 80);
            }
        }

        // A non-empty "@ext" wins over "#title". If both are null, concatenation stores
        // "null.mp4".
        if (userTitle != null && userTitle.length() > 0) {
            put("n", userTitle + "." + extension);
        } else {
            put("n", title + "." + extension);
        }
    }

    public String getExtension() {
        String format = get("@format");
        return format == null ? "mp4" : DurationFormatter.normalize(format.trim()).toLowerCase();
    }

    public String getType() {
        String type = get("@type");
        return type == null ? "video" : DurationFormatter.normalize(type.trim()).toLowerCase();
    }

    public void incrementAutoReflash() {
        addLong("auto_js_reflash_count", 1);
    }

    public boolean isImage() {
        // A non-empty "@type" decides the result; the file-format check only runs when no type is
        // set.
        if (!TextUtils.isEmpty(get("@type"))) {
            return getType().equalsIgnoreCase("image");
        }

        String format = get("@format");
        return FileUtils.isImage(format);
    }

    public int getHeight() {
        String heightStr = get("@height");
        int height = 0;
        if (!TextUtils.isEmpty(heightStr)) {
            // Only a positive "@height" is returned directly; otherwise the height comes from the
            // itag, or 0 when there is no itag.
            height = CountFormatter.parseInt(heightStr, 0);
            if (height > 0) {
                return height;
            }
        }
        ITag itag = getItag();
        if (itag != null) {
            height = itag.getHeight();
        }
        return height;
    }

    /** Whether the item is a file found on the device rather than a download. */
    public boolean isLocal() {
        return "local".equals(get("@info_from"));
    }

    public String getCheckType() {
        return get("#check_type");
    }

    public String getApkPackage() {
        return get("apk_package");
    }
}
