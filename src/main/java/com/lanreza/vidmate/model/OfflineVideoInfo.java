package com.lanreza.vidmate.model;

import com.lanreza.vidmate.VideoItem;

/**
 * A video saved for offline viewing, as a card shows it: its big picture, title and the saved
 * item (with its duration).
 */
public class OfflineVideoInfo {
    public String picture_big;
    public String title;
    public VideoItem videoItem;
}
