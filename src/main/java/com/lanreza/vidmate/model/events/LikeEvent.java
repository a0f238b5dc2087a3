package com.lanreza.vidmate.model.events;

/**
 * A picture was liked or unliked somewhere.
 */
public class LikeEvent {
    public String id;
    public boolean isLike;

    public LikeEvent(String id, boolean isLike) {
        this.id = id;
        this.isLike = isLike;
    }
}
