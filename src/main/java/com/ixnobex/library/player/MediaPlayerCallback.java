package com.ixnobex.library.player;

/**
 * What MediaPlayerCore tells its owner; each report does nothing unless overridden.
 */
public abstract class MediaPlayerCallback {

    /** Surface changed. */
    public void A() {
    }

    /** Buffering started. */
    public void B() {
    }

    /** Buffering ended. */
    public void C() {
    }

    /** First frame shown. */
    public void D() {
    }

    /** Playing. */
    public void E() {
    }

    /** Paused. */
    public void F() {
    }

    /** Completed. */
    public void G() {
    }

    /** Seek completed. */
    public void H() {
    }

    public boolean I() {
        return false;
    }

    public boolean J() {
        return false;
    }

    /** Buffered percent. */
    public void a(int percent) {
    }

    public void a(int errCode, int errType, String errorMsg) {
    }

    public void a(boolean isP2P, String playUrl) {
    }

    /** Prepared, with the duration in ms. */
    public void b(int duration) {
    }

    /** Video size. */
    public void b(int width, int height) {
    }

    public void c(int segCount, int duration) {
    }

    /** Position in ms, while playing. */
    public void d(int currentTime) {
    }

    /** About to seek to msec from position. */
    public void d(int msec, int position) {
    }
}
