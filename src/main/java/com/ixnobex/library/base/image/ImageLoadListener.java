package com.ixnobex.library.base.image;

import android.graphics.Bitmap;

/**
 * Told on the main thread how an image load ended.
 */
public interface ImageLoadListener {

    void onLoadingComplete(String imageUri, Bitmap bitmap);

    void onLoadingFailed(String imageUri, Exception e);
}
