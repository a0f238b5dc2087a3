package com.ixnobex.library.player;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.ixnobex.library.player.b.MediaFormat;

import java.util.Map;

/**
 * One player behind MediaPlayerCore. The base answers as a player that has nothing loaded; each
 * kind of player overrides what it does.
 */
public abstract class VideoPlayer {

    /** Duration in ms. */
    public int a() {
        return 0;
    }

    /** Position in ms. */
    public int b() {
        return 0;
    }

    /** Sets the display mode (0 fits the video in the view, 1 fills it). */
    public void a(int layout) {
    }

    /** Sets the render view's layout. */
    public void a(ViewGroup.LayoutParams params) {
    }

    public void a(Map<String, String> headers) {
    }

    /** Sets the media URLs; the first that plays is used. */
    public abstract void a(String[] urls);

    /** Seeks to msec, or starts there once prepared. */
    public void b(int msec) {
    }

    /** Covers the render view with this colour (transparent to show the video). */
    public void c(int color) {
    }

    /** Tears a web player down before another replaces it. */
    public void d() {
    }

    /** The render surface's type: 0 SurfaceView, 1 TextureView, -1 none. */
    public int f() {
        return -1;
    }

    /** Prepares the media set by a(String[]). */
    public abstract void g();

    /** The frame on show, where the render view can give it. */
    public Bitmap h() {
        return null;
    }

    /** Buffered share of the media, in percent. */
    public int i() {
        return 0;
    }

    /** Preloaded share of the media, in percent. */
    public int j() {
        return i();
    }

    public boolean k() {
        return false;
    }

    /** Whether the media is prepared. */
    public boolean l() {
        return false;
    }

    /** Whether the media can seek. */
    public boolean m() {
        return false;
    }

    /** Goes back to the start for a replay. */
    public void n() {
    }

    /** Starts or resumes playing. */
    public abstract void o();

    /** Pauses. */
    public void p() {
    }

    /** Releases the player. */
    public void q() {
    }

    /** Resets the player before new media. */
    public void r() {
    }

    /** Whether a video (not only sound) is playing. */
    public boolean s() {
        return k();
    }

    /** The player's type (PlayerTypes). */
    public abstract int t();

    public int u() {
        return 0;
    }

    public int v() {
        return 0;
    }

    public MediaFormat w() {
        return null;
    }

    public MediaFormat x() {
        return null;
    }
}
