package com.ixnobex.library.player.surface;

import android.view.SurfaceHolder;
import android.view.View;

/**
 * A view that a player renders into: a SurfaceView (type 0) or a TextureView (type 1).
 */
public interface PlayerSurface {

    void setCallBack(PlayerSurfaceListener callBack);

    void init();

    int getSurfaceType();

    int getSurfaceWidth();

    int getSurfaceHeight();

    /** The holder of a SurfaceView, while its surface exists. */
    SurfaceHolder getSurfaceHolder();

    void applyMeasuredSize(int width, int height);

    View getSurfaceView();

    boolean isSurfaceReady();

    void resetFixedSize();

    void applyFixedSize(int newWidth, int newHeight);

    void clearCallBack();

    /** Turns the picture by rotation degrees; only a TextureView can. */
    default void applyRotation(int surfaceWidth, int surfaceHeight, int rotation) {
    }
}
