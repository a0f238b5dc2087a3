package com.lanreza.vidmate.media.local.common.model;

/**
 * A music file, with its singer.
 */
public class MusicInfo extends MediaInfo {

    private String artist;

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }
}
