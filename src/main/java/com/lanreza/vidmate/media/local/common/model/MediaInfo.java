package com.lanreza.vidmate.media.local.common.model;

/**
 * A media file: its id, the name it shows and its path.
 */
public class MediaInfo {

    private long id;
    private String displayName;
    private String data;
    private MediaType mediaType;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /** The file's path. */
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }
}
