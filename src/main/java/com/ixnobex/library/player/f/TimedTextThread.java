/*
 * Reads subtitle text line by line on its own thread. Each timing line and the text lines after
 * it, up to a blank line, become one caption, and the whole ClosedCaption goes to the listener at
 * the end. open() picks the stream from the source's prefix, and millis() turns the four captured
 * time fields into milliseconds. A read failure is logged, and whatever captions were gathered
 * before it are still delivered.
 */
package com.ixnobex.library.player.f;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a subtitle source (a file path, a content or file URI, or an http URL) in the SubRip or
 * WebVTT form and hands its captions to the listener, unless it was interrupted first.
 */
public class TimedTextThread extends Thread {

    /**
     * find() matches anywhere in the line and accepts a comma or a dot before the milliseconds;
     * groups 1 to 4 are the start time and 5 to 8 the end time, so millis reads four groups from a
     * base index.
     */
    private static final Pattern TIMES = Pattern.compile(
            "(\\d+):(\\d\\d):(\\d\\d)[,.](\\d{3})\\s*-->\\s*(\\d+):(\\d\\d):(\\d\\d)[,.](\\d{3})");

    private final Context context;
    private final String data;
    private final String charset;
    private final String mimeType;
    private final MediaEventListener listener;

    public TimedTextThread(Context context, String data, String charset, String mimeType, MediaEventListener listener) {
        this.context = context;
        this.data = data;
        // A null charset falls back to UTF-8, because InputStreamReader needs a charset name.
        this.charset = charset == null ? "UTF-8" : charset;
        this.mimeType = mimeType;
        this.listener = listener;
    }

    @Override
    public void run() {
        ClosedCaption captions = new ClosedCaption();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(open(), charset))) {
            // A start of -1 means no timing line is open, so text lines before the first timing
            // line are dropped.
            long start = -1;
            long end = -1;
            StringBuilder text = new StringBuilder();
            // The interrupt check on each line stops the read early, and the check before the
            // listener call then keeps the partial result from being delivered.
            for (String line; (line = in.readLine()) != null && !isInterrupted(); ) {
                Matcher times = TIMES.matcher(line);
                if (times.find()) {
                    start = millis(times, 1);
                    end = millis(times, 5);
                } else if (line.trim().isEmpty()) {
                    // A blank line closes a cue; a cue with a timing line but no text adds
                    // nothing.
                    if (start >= 0 && text.length() > 0) {
                        captions.add(start, end, text.toString());
                    }
                    start = -1;
                    text.setLength(0);
                } else if (start >= 0) {
                    // Lines of a multi-line caption are trimmed and joined with newlines.
                    text.append(text.length() > 0 ? "\n" : "").append(line.trim());
                }
            }
            // The last cue may end the file with no blank line after it.
            if (start >= 0 && text.length() > 0) {
                captions.add(start, end, text.toString());
            }
        } catch (Exception e) {
            // The exception is logged and not rethrown, so the listener still gets the captions
            // read so far, possibly none.
            com.ixnobex.library.player.util.Logger.info("TimedTextThread", "can't read " + data + " (" + mimeType + "): " + e);
        }
        if (!isInterrupted()) {
            listener.parserResult(captions);
        }
    }

    private InputStream open() throws Exception {
        if (data.startsWith("http://") || data.startsWith("https://")) {
            return new URL(data).openStream();
        }
        if (data.startsWith("content://") || data.startsWith("file://")) {
            return context.getContentResolver().openInputStream(Uri.parse(data));
        }
        return new java.io.FileInputStream(data);
    }

    /**
     * For example, 01:02:03,456 gives ((1*60+2)*60+3)*1000+456 = 3723456 ms.
     */
    private static long millis(Matcher m, int group) {
        return ((Long.parseLong(m.group(group)) * 60 + Long.parseLong(m.group(group + 1))) * 60
                + Long.parseLong(m.group(group + 2))) * 1000 + Long.parseLong(m.group(group + 3));
    }
}
