package com.lanreza.vidmate.model.events;

/**
 * Hides (pShow false) or shows again the feed cell of a video.
 */
public class UGCFeedEvent {
    public String pVideoId;
    public boolean pShow;

    public UGCFeedEvent(String videoId, boolean show) {
        pVideoId = videoId;
        pShow = show;
    }
}
