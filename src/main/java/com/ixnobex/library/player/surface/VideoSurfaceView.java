/*
 * Hosts video output in a SurfaceView and forwards its lifecycle to a PlayerSurfaceListener that
 * is set through setCallBack. init must run after setCallBack: it registers the holder callback
 * and picks the buffer type from the listener's player type. surfaceCreated stores the holder,
 * surfaceChanged records width and height, and surfaceDestroyed clears the holder, so
 * getSurfaceHolder and isSurfaceReady show whether a live surface exists. The listener gets the
 * first chance at measuring and is told of configuration changes, and clearCallBack detaches it so
 * later holder events are ignored.
 */
package com.ixnobex.library.player.surface;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.ixnobex.library.player.util.Logger;

public class VideoSurfaceView extends SurfaceView implements PlayerSurface {
    /**
     * Last size reported by surfaceChanged or set through the setters; both stay 0 until then,
     * which resetFixedSize relies on.
     */
    private int surfaceWidth;
    private int surfaceHeight;
    private PlayerSurfaceListener callBack;
    private String logTag = "QT_" + VideoSurfaceView.class.getSimpleName();
    private SurfaceHolder surfaceHolder = null;

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VideoSurfaceView(Context context) {
        super(context);
    }

    @Override
    public void setCallBack(PlayerSurfaceListener callBack) {
        this.callBack = callBack;
    }

    @Override
    public void init() {
        // Without a listener no holder callback is registered, so no surface events will reach
        // this view; setCallBack has to come first.
        if (callBack == null) return;
        Logger.debug(logTag, "initSurfaceView");
        getHolder().addCallback(holderCallback);
        // player types 1003 and 1004 render into a normal RGBA surface
        if (callBack.getPlayerType() == 1003 ||
                callBack.getPlayerType() == 1004) {
            getHolder().setFormat(PixelFormat.RGBA_8888);
            getHolder().setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
        } else {
            // Every other player type uses push buffers and keeps the holder's default format.
            getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    @Override
    public int getSurfaceType() {
        // 0 marks this SurfaceView implementation; VideoTextureView returns 1.
        return 0;
    }

    @Override
    public int getSurfaceWidth() {
        return surfaceWidth;
    }

    @Override
    public int getSurfaceHeight() {
        return surfaceHeight;
    }

    @Override
    public SurfaceHolder getSurfaceHolder() {
        return surfaceHolder;
    }

    @Override
    public void applyMeasuredSize(int width, int height) {
        setMeasuredDimension(width, height);
    }

    @Override
    public View getSurfaceView() {
        return this;
    }

    public void setSurfaceWidth(int surfaceWidth) {
        this.surfaceWidth = surfaceWidth;
    }

    public void setSurfaceHeight(int surfaceHeight) {
        this.surfaceHeight = surfaceHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When handleMeasure returns true, the listener has taken over sizing and must set the
        // measured dimension itself, for example through applyMeasuredSize, because View requires
        // onMeasure to end with one set.
        if (callBack == null || !callBack.handleMeasure(widthMeasureSpec, heightMeasureSpec)) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean isSurfaceReady() {
        return surfaceHolder != null;
    }

    @Override
    public void resetFixedSize() {
        // Fixes the buffer one pixel smaller than the last reported size: 1920x1080 becomes
        // 1919x1079, and a zero or unset dimension stays 0.
        getHolder().setFixedSize((surfaceWidth > 0 ? surfaceWidth - 1 : 0),
                (surfaceHeight > 0 ? surfaceHeight - 1 : 0));
    }

    @Override
    public void applyFixedSize(int newWidth, int newHeight) {
        getHolder().setFixedSize(newWidth, newHeight);
    }

    @Override
    public void clearCallBack() {
        callBack = null;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.info(logTag, "onConfigurationChanged");
        if (callBack != null)
            callBack.onConfigurationChanged(newConfig);
    }

    private SurfaceHolder.Callback holderCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            if (callBack == null) return;
            Logger.debug(logTag, "surfaceChanged w = " + w + " h = " + h);
            // Keeps the display awake while this surface is shown.
            holder.setKeepScreenOn(true);
            surfaceWidth = w;
            surfaceHeight = h;
            // Width and height are stored before the listener is notified, so it can read them
            // through getSurfaceWidth and getSurfaceHeight.
            callBack.onSurfaceChanged();
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (callBack == null) return;
            Logger.debug(logTag, "surfaceCreated");
            // The holder is kept only when a listener is present, so isSurfaceReady stays false
            // for a surface created with none.
            surfaceHolder = holder;
            surfaceHolder.addCallback(this);
            callBack.onSurfaceCreated();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Cleared before notifying, so the listener sees isSurfaceReady() false during
            // onSurfaceDestroyed, and cleared with no listener too.
            surfaceHolder = null;
            if (callBack == null) return;
            Logger.debug(logTag, "surfaceDestroyed");
            callBack.onSurfaceDestroyed();
        }
    };

}
