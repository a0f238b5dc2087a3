package com.lanreza.vidmate.model.events;

/**
 * A change to a post in a list: its position, what changed (type 2 the author) and how.
 */
public class PostDetailEvent {
    public int position;
    public int type;
    /** 101: the author is now followed. */
    public int followType;
}
