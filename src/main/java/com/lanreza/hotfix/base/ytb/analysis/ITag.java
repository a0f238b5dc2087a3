package com.lanreza.hotfix.base.ytb.analysis;

/**
 * One stream format of a video site: its number, container, quality name and frame size (0 for
 * sound only).
 */
public class ITag {

    private final int id;
    private final String format;
    private final String quality;
    private final int width;
    private final int height;

    public ITag(int id, String format, String quality, int width, int height) {
        this.id = id;
        this.format = format;
        this.quality = quality;
        this.width = width;
        this.height = height;
    }

    public int getId() {
        return id;
    }

    public String getFormat() {
        return format;
    }

    public String getQuality() {
        return quality;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
