/*
 * Holds the layout settings in volatile fields, so values set from other threads are seen by the
 * GL thread that calls the Renderer methods. Setup makes the clear color transparent and turns on
 * alpha blending. Each frame clears the surface and reports the size of the comment list to the
 * listener, if one is set.
 */
package com.lanreza.vidmate.danmaku.view;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.lanreza.vidmate.danmaku.controller.DanmakuCountListener;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the comments with OpenGL ES 2.0 over a clear background, in lines lineHeight + leading
 * apart (in dp), moving speed dp a frame. Nothing in this app hands it comments yet, so each frame
 * is clear and counts none.
 */
public class DanmakuGLRenderer implements GLSurfaceView.Renderer, DanmakuRenderer {

    private final List<String> comments = new ArrayList<>();
    private volatile float density = 1;
    private volatile float speed = 1;
    private volatile int lines = 1;
    private volatile float leading;
    private volatile float lineHeight = 20;
    private volatile DanmakuCountListener countListener;

    @Override
    public void setDensity(float density) {
        this.density = density;
    }

    @Override
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    @Override
    public void setLines(int lines) {
        this.lines = lines;
    }

    @Override
    public void setLeading(float leading) {
        this.leading = leading;
    }

    @Override
    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    @Override
    public void setDanmakuCountListener(DanmakuCountListener listener) {
        this.countListener = listener;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Alpha 0 lets whatever is behind the surface show through cleared areas.
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glEnable(GLES20.GL_BLEND);
        // Blends by source alpha, so partly transparent text would mix with what is under it.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // The listener is read once into a local, so if it is set to null between the check and
        // the call, no NullPointerException can follow.
        DanmakuCountListener listener = countListener;
        if (listener != null) {
            listener.onDanmakuCount(comments.size());
        }
    }
}
