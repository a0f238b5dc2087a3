package com.ixnobex.library.base.image;

import android.graphics.Bitmap;

/**
 * Told on the main thread how an image load ended.
 */
public interface ImageLoadListener {

    void onLoadingComplete(String imageUri, Bitmap bitmap);

    void onLoadingFailed(String imageUri, Exception e);

    /**
     * Options for a load at a known size.
     */
    class Builder {
        private final ImageOptions options = new ImageOptions();

        public Builder setWidth(int width) {
            options.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            options.height = height;
            return this;
        }

        public Builder setUrl(String url) {
            return this;
        }

        public ImageOptions build() {
            return options;
        }
    }
}
