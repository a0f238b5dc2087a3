package com.ixnobex.library.player.b;

/**
 * The format of a media track: its MIME type, and the size of a video track.
 */
public class MediaFormat {

    public final String mime;
    public final int width;
    public final int height;

    public MediaFormat(String mime, int width, int height) {
        this.mime = mime;
        this.width = width;
        this.height = height;
    }
}
