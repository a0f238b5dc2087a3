package com.lanreza.vidmate.danmaku.controller;

/**
 * Lays the flying comments out: how fast they go, on how many lines, and how far apart.
 */
public interface DanmakuController {

    void setSpeed(float speed);

    void setLines(int lines);

    void setLeading(float leading);

    void setLineHeight(float lineHeight);

    void setDanmakuCountListener(DanmakuCountListener listener);
}
