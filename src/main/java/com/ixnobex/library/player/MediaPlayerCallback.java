package com.ixnobex.library.player;

/**
 * What MediaPlayerCore tells its owner; each report does nothing unless overridden.
 */
public abstract class MediaPlayerCallback {

    /** Surface changed. */
    public void onSurfaceChanged() {
    }

    /** Buffering started. */
    public void onBufferingStart() {
    }

    /** Buffering ended. */
    public void onBufferingEnd() {
    }

    /** First frame shown. */
    public void onRenderedFirstFrame() {
    }

    /** Playing. */
    public void onPlaying() {
    }

    /** Paused. */
    public void onPaused() {
    }

    /** Completed. */
    public void onCompletion() {
    }

    /** Seek completed. */
    public void onSeekComplete() {
    }

    public boolean isVidAvailable() {
        return false;
    }

    public boolean isApolloInstalled() {
        return false;
    }

    /** Buffered percent. */
    public void onBufferUpdate(int percent) {
    }

    public void onError(int errCode, int errType, String errorMsg) {
    }

    public void onTransferStart(boolean isP2P, String playUrl) {
    }

    /** Prepared, with the duration in ms. */
    public void onPrepared(int duration) {
    }

    /** Video size. */
    public void onVideoSizeChanged(int width, int height) {
    }

    public void onVM3U8Info(int segCount, int duration) {
    }

    /** Position in ms, while playing. */
    public void onTimeUpdate(int currentTime) {
    }

    /** About to seek to msec from position. */
    public void onBeforeSeek(int msec, int position) {
    }
}
