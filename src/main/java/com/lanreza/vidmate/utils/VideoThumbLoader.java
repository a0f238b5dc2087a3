/*
 * Resolves the thumbnail URL through UrlManager and passes it, with the view and the options, to
 * the shared image loader, with null as the third argument.
 */
package com.lanreza.vidmate.utils;

import android.widget.ImageView;

import com.ixnobex.library.base.image.ImageLoader;
import com.ixnobex.library.base.image.ImageOptions;
import com.lanreza.vidmate.manager.UrlManager;

/**
 * Shows a video's thumbnail in a list row.
 */
public class VideoThumbLoader {

    public static void load(String url, ImageView view, ImageOptions options) {
        ImageLoader.getInstance().getLoader().load(UrlManager.resolveUrl(url), view, null, options);
    }
}
