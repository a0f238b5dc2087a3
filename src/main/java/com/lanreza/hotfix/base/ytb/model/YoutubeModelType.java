package com.lanreza.hotfix.base.ytb.model;

/**
 * An entry of a YouTube list: 30000 a list's header, 30001 a video.
 */
public abstract class YoutubeModelType {

    public static final int TYPE_HEADER = 30000;
    public static final int TYPE_VIDEO = 30001;

    public abstract int getType();
}
