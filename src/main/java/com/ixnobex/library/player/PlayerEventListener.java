/*
 * Callbacks through which a player reports playback events and errors to its owner, as
 * SurfacePlayer does, and which also let the player ask its owner about the current state and what
 * is available.
 */
package com.ixnobex.library.player;

/**
 * What a player reports to MediaPlayerCore.
 */
public interface PlayerEventListener {

    void onWebViewPlaying();

    void onWebViewPause();

    void onBufferingStart();

    void onBufferingEnd();

    void onBufferUpdate(int percent);

    void onTimeUpdate(int currentTime);

    void onPrepared(int duration);

    void onVideoSizeChanged(int width, int height);

    void onRenderedFirstFrame();

    boolean onError(int errCode, int errType, String errorMsg);

    void onVM3U8Info(int segCount, int duration);

    void onCompletion();

    int getCurrState();

    void onSurfaceChanged();

    void onSeekComplete();

    boolean isVidAvailable();

    boolean isApolloInstalled();

    void onTransferStart(boolean isP2P, String playUrl);
}
