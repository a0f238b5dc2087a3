package com.lanreza.vidmate.danmaku.view;

import com.lanreza.vidmate.danmaku.controller.DanmakuCountListener;

/**
 * Draws the flying comments in lines across the view.
 */
public interface DanmakuRenderer {

    void setDensity(float density);

    void setSpeed(float speed);

    void setLines(int lines);

    void setLeading(float leading);

    void setLineHeight(float lineHeight);

    void setDanmakuCountListener(DanmakuCountListener listener);
}
