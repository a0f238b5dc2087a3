package com.lanreza.vidmate.media.local.common.model;

import java.io.Serializable;

/**
 * A media file: its id, the name it shows, its path and when it was added (ms since the epoch).
 */
public class MediaInfo implements Serializable {

    private long id;
    private String displayName;
    private String data;
    private MediaType mediaType;
    private long dateAdded;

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

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }
}
