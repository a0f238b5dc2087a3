/*
 * Provides the same PlayerSurface contract as the SurfaceView variant but renders through a
 * TextureView, which acts as its own SurfaceTextureListener once init runs with a listener set.
 * When a texture becomes available, it is wrapped in a Surface, its size is recorded, and created
 * then changed are reported. A size change reports changed, and destruction releases the texture
 * and Surface, clears the fields and reports destroyed. The first texture is kept so
 * getSurfaceTexture can return it, and detaching from the window releases it. The listener's
 * handleMeasure decides sizing, and rotation is applied as a view transform for one player type on
 * older releases.
 */
package com.ixnobex.library.player.surface;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;

import com.ixnobex.library.player.util.Logger;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class VideoTextureView extends TextureView implements TextureView.SurfaceTextureListener, PlayerSurface {
    /**
     * Size from the latest availability or size-change callback; 0 until the first one.
     */
    private int surfaceWidth, surfaceHeight;
    private SurfaceTexture surfaceTexture;
    private PlayerSurfaceListener callBack;
    /**
     * Surface wrapping the current texture; created on availability and released and nulled on
     * destroy.
     */
    private Surface surface;
    private String logTag = "QT_" + VideoTextureView.class.getSimpleName();

    public VideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoTextureView(Context context) {
        super(context);
    }

    public VideoTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setCallBack(PlayerSurfaceListener callBack) {
        this.callBack = callBack;
    }

    @Override
    public void init() {
        if (callBack == null) return;
        Logger.info(logTag, "initSurfaceView");
        setSurfaceTextureListener(this);
    }

    @Override
    public int getSurfaceType() {
        // 1 marks this TextureView implementation; VideoSurfaceView returns 0.
        return 1;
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
        // A TextureView has no holder, so callers must use getSurfaceTexture with this
        // implementation.
        return null;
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
    public void applyFixedSize(int newWidth, int newHeight) {
        Logger.debug(logTag, "setFixedSize");
        // The requested size is ignored; the new layout pass calls onMeasure, where the listener's
        // handleMeasure decides the view size.
        requestLayout();
    }

    @Override
    public void resetFixedSize() {

    }

    @Override
    public boolean isSurfaceReady() {
        // Uses TextureView's own availability rather than the stored fields, so it can be true
        // even when no listener was set and nothing was stored.
        return isAvailable();
    }

    @Override
    public void clearCallBack() {
        callBack = null;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        Logger.info(logTag, "onSurfaceTextureAvailable");
        if (callBack == null) return;
        // Skipped entirely without a listener: no Surface, size or stored texture is kept for that
        // texture.
        this.surface = new Surface(surfaceTexture);
        surfaceWidth = width;
        surfaceHeight = height;
        // Created comes before changed and the size is already stored, so the listener sees valid
        // dimensions in both.
        callBack.onSurfaceCreated();
        callBack.onSurfaceChanged();
        // Keeps the first texture delivered; later ones do not replace it until
        // onSurfaceTextureDestroyed or onDetachedFromWindow clears the field.
        if (this.surfaceTexture == null) {
            this.surfaceTexture = surfaceTexture;
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        if (callBack == null) return;
        Logger.info(logTag, "onSurfaceTextureSizeChanged width = " + width + " height = " + height);
        surfaceWidth = width;
        surfaceHeight = height;
        callBack.onSurfaceChanged();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        Logger.info(logTag, "onSurfaceTextureDestroyed");
        // Releases the texture passed in and the Surface made from it before nulling both fields;
        // the listener is told only after this cleanup.
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
        if (surface != null) {
            surface.release();
        }
        surface = null;
        this.surfaceTexture = null;
        if (callBack != null) {
            callBack.onSurfaceDestroyed();
        }
        // Returning true tells TextureView that the texture is finished with after this call.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.info(logTag, "onDetachedFromWindow");
        // Releases only the stored texture; the Surface field is left as it is.
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        // Returns the stored texture rather than the one TextureView holds; it is null before the
        // first availability and after it is destroyed or detached.
        return surfaceTexture;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A true result from handleMeasure means the listener has set the measured dimension
        // itself, so the default measuring is skipped.
        if (callBack == null || !callBack.handleMeasure(widthMeasureSpec, heightMeasureSpec)) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // a background is only applied below API 24; null is ignored
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // From API 24 on, TextureView rejects a non-null background, which is why newer
            // releases skip the call.
            if (background != null)
                super.setBackgroundDrawable(background);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.info(logTag, "onConfigurationChanged");
        if (callBack != null)
            callBack.onConfigurationChanged(newConfig);
    }

    @Override
    public void applyRotation(int surfaceWidth,int surfaceHeight,int rotation) {
        // Only player type 1004 below API 21 gets a transform, and it is built from the view's own
        // width and height.
        if (callBack.getPlayerType() == 1004 && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            float px = viewWidth / 2.0f;
            float py = viewHeight / 2.0f;
            Matrix matrix = new Matrix();
            // Rotates about the view's centre.
            matrix.postRotate(rotation, px, py);
            if (rotation == 90 || rotation == 270) {
                // For a 1080x1920 view, px=540, py=960 and scaleX≈1.778; after a 90° turn the
                // content spans 1920x1080, and scaling x by 0.5625 and y by 1.778 brings it back
                // to 1080x1920.
                float scaleX = py / px;
                matrix.postScale(1.0f / scaleX, scaleX, px, py);
            }
            setTransform(matrix);
        }
    }

}
