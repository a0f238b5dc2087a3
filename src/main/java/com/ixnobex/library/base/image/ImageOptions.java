package com.ixnobex.library.base.image;

/**
 * How an image is loaded; the default loads it at its own size.
 */
public class ImageOptions {

    public static ImageOptions defaultOptions() {
        return new ImageOptions();
    }
}
