package com.lanreza.vidmate.danmaku.controller;

/**
 * Told how many comments a drawn frame held.
 */
public interface DanmakuCountListener {

    void onDanmakuCount(int count);
}
