package com.lanreza.vidmate.widgets;

/**
 * A cell that shows one video of a feed.
 */
public interface VideoItemView<T> {

    T getVideo();

    void setVideo(T video);
}
