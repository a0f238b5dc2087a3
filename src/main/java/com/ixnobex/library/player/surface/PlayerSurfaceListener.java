package com.ixnobex.library.player.surface;

import android.content.res.Configuration;

/**
 * The player a surface serves: told of the surface's life and asked how to measure it.
 */
public interface PlayerSurfaceListener {

    int getPlayerType();

    /** Measures the surface itself (through applyMeasuredSize) and returns true, or returns false. */
    boolean handleMeasure(int widthMeasureSpec, int heightMeasureSpec);

    void onConfigurationChanged(Configuration newConfig);

    void onSurfaceCreated();

    void onSurfaceChanged();

    void onSurfaceDestroyed();
}
