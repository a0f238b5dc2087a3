/*
 * Passes each layout setting straight to the renderer given at construction and keeps no values of
 * its own, so the renderer alone decides how they take effect.
 */
package com.lanreza.vidmate.danmaku.controller;

import android.content.Context;

import com.lanreza.vidmate.danmaku.view.DanmakuRenderer;

/**
 * Hands the layout to the renderer that draws the comments.
 */
public class DanmakuControllerImpl implements DanmakuController {

    private final DanmakuRenderer renderer;

    public DanmakuControllerImpl(Context context, DanmakuRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void setSpeed(float speed) {
        renderer.setSpeed(speed);
    }

    @Override
    public void setLines(int lines) {
        renderer.setLines(lines);
    }

    @Override
    public void setLeading(float leading) {
        renderer.setLeading(leading);
    }

    @Override
    public void setLineHeight(float lineHeight) {
        renderer.setLineHeight(lineHeight);
    }

    @Override
    public void setDanmakuCountListener(DanmakuCountListener listener) {
        // The listener goes to the renderer unchanged; with DanmakuGLRenderer it is called from
        // the render thread each frame.
        renderer.setDanmakuCountListener(listener);
    }
}
