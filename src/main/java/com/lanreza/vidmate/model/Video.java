package com.lanreza.vidmate.model;

/**
 * A video, movie or show as the server describes it: what shows and the media that plays.
 */
public class Video {
    public String id;
    public String title;
    public String category;
    public String image;
    /** The media URL. */
    public String url;
}
