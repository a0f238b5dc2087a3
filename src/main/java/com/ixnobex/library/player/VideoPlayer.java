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
    public int getDuration() {
        return 0;
    }

    /** Position in ms. */
    public int getCurrentPosition() {
        return 0;
    }

    /** Sets the display mode (0 fits the video in the view, 1 fills it). */
    public void setVideoLayout(int layout) {
    }

    /** Sets the render view's layout. */
    public void setRenderViewLayoutParams(ViewGroup.LayoutParams params) {
    }

    public void setHttpHeaders(Map<String, String> headers) {
    }

    /** Sets the media URLs; the first that plays is used. */
    public abstract void setMediaUrls(String[] urls);

    /** Seeks to msec, or starts there once prepared. */
    public void seekTo(int msec) {
    }

    /** Covers the render view with this colour (transparent to show the video). */
    public void setBackgroundColor(int color) {
    }

    /** Tears a web player down before another replaces it. */
    public void destroy() {
    }

    /** The render surface's type: 0 SurfaceView, 1 TextureView, -1 none. */
    public int getSurfaceType() {
        return -1;
    }

    /** Prepares the media set by setMediaUrls. */
    public abstract void prepare();

    /** The frame on show, where the render view can give it. */
    public Bitmap getCurrentFrame() {
        return null;
    }

    /** Buffered share of the media, in percent. */
    public int getBufferPercentage() {
        return 0;
    }

    /** Preloaded share of the media, in percent. */
    public int getLoadingPercentage() {
        return getBufferPercentage();
    }

    public boolean isPlaying() {
        return false;
    }

    /** Whether the media is prepared. */
    public boolean isPrepared() {
        return false;
    }

    /** Whether the media can seek. */
    public boolean isSeekable() {
        return false;
    }

    /** Goes back to the start for a replay. */
    public void replay() {
    }

    /** Starts or resumes playing. */
    public abstract void start();

    /** Pauses. */
    public void pause() {
    }

    /** Releases the player. */
    public void release() {
    }

    /** Resets the player before new media. */
    public void reset() {
    }

    /** Whether a video (not only sound) is playing. */
    public boolean isVideoPlaying() {
        return isPlaying();
    }

    /** The player's type (PlayerTypes). */
    public abstract int getPlayerType();

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public MediaFormat getVideoFormat() {
        return null;
    }

    public MediaFormat getAudioFormat() {
        return null;
    }
}
