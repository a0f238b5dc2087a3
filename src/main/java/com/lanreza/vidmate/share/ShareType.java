package com.lanreza.vidmate.share;

/**
 * What is shared, as the reports name it.
 */
public enum ShareType {
    picture, video, browser1
}
