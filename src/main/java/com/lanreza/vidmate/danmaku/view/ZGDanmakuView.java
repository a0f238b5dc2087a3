/*
 * Sets up a GLSurfaceView as a translucent OpenGL ES 2.0 surface that sits above video and redraws
 * only when asked. It hands one renderer both to the view and to a DanmakuControllerImpl. Every
 * public setter just forwards to that controller.
 */
package com.lanreza.vidmate.danmaku.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.lanreza.vidmate.danmaku.controller.DanmakuController;
import com.lanreza.vidmate.danmaku.controller.DanmakuControllerImpl;
import com.lanreza.vidmate.danmaku.controller.DanmakuCountListener;
import com.lanreza.vidmate.danmaku.util.DanmakuEnvironment;

public class ZGDanmakuView extends GLSurfaceView {
    private Context context;
    private DanmakuController engine;
    private DanmakuRenderer renderer;

    public ZGDanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        DanmakuEnvironment.init(context);

        // GLSurfaceView requires the client version and config chooser to be set before
        // setRenderer, so this order cannot change.
        setEGLContextClientVersion(2);
        // Asks for 8 bits per RGBA channel, a 16-bit depth buffer and no stencil; the alpha bits
        // go with the translucent holder format below.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);

        renderer = new DanmakuGLRenderer();
        // The cast assumes DanmakuGLRenderer implements GLSurfaceView.Renderer as well as
        // DanmakuRenderer.
        setRenderer((GLSurfaceView.Renderer) renderer);

        DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
        renderer.setDensity(dm.density);

        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setZOrderMediaOverlay(true);
        // This must come after setRenderer. In this mode frames are drawn only on requestRender.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        // The controller receives the renderer after its density has been set.
        engine = new DanmakuControllerImpl(context, renderer);
    }

    @Deprecated
    public void setSpeed(float speed) {
        engine.setSpeed(speed);
    }

    public void setLines(int lines) {
        engine.setLines(lines);
    }

    public void setLeading(float leading) {
        engine.setLeading(leading);
    }

    public void setLineHeight(float lineHeight) {
        engine.setLineHeight(lineHeight);
    }

    public void setDanmakuCountListener(DanmakuCountListener listener) {
        engine.setDanmakuCountListener(listener);
    }
}
