package com.ixnobex.library.base.image;

/**
 * How an image is loaded: at its own size unless a size is given, and what shows if it fails.
 */
public class ImageOptions {

    /** The size to show the image at, 0 for its own. */
    int width;
    int height;
    /** The drawable shown when the load fails, 0 for none. */
    int defaultImage;

    public static ImageOptions withDefaultImage(int defaultImage) {
        ImageOptions options = new ImageOptions();
        options.defaultImage = defaultImage;
        return options;
    }

    public static ImageOptions defaultOptions() {
        return new ImageOptions();
    }
}
