package com.lanreza.vidmate.model;

/**
 * A banner the server hands out: what it shows and where a click on it jumps.
 */
public class Banner {
    public String id;
    public String title;
    public String image;
    public String jumptype;
    public String jumpinfo;
    public String subscript;
    /** JSON whose "jumpInfo" holds the click tracking. */
    public String extra;
    /** A tracking URL fired on each click. */
    public String clickUrl;
    public String adSet;
}
