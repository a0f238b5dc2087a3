package com.lanreza.vidmate.ui.video.player;

import com.lanreza.vidmate.model.Video;

/**
 * What the inline player tells the screen that shows it.
 */
public interface VideoPlayerListener {

    Video getVideo();

    void onCloseClick();

    void onPlayError(int errorCode, int extra, String message);

    void onCompletion();

    void onPrepared();

    void onVideoChanged(Video video);

    void onVideoLoaded(Video video);

    void onPlayerReset();

    void onDownloadClick();

    void onMusicClick();

    void onShareClicked();

    /** 0 the normal view, 1 full screen. */
    void onScreenModeChanged(int screenMode);
}
