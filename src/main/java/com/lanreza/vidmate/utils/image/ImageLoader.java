package com.lanreza.vidmate.utils.image;

import android.widget.ImageView;

import com.ixnobex.library.base.image.ImageOptions;
import com.lanreza.vidmate.manager.UrlManager;

/**
 * Loads one picture into its view over a placeholder colour: the big image when the picture is on
 * show, the small one when it is only preloaded.
 */
public class ImageLoader {

    private final ImageView view;
    private final int placeholderColor;

    public ImageLoader(ImageView view, int placeholderColor) {
        this.view = view;
        this.placeholderColor = placeholderColor;
    }

    public void load(String url, final String bigUrl) {
        view.setBackgroundResource(placeholderColor);
        com.ixnobex.library.base.image.ImageLoader.getInstance().load(UrlManager.resolveUrl(bigUrl), view, null,
                ImageOptions.defaultOptions());
    }

    public void preload(String url, String bigUrl) {
        view.setBackgroundResource(placeholderColor);
        com.ixnobex.library.base.image.ImageLoader.getInstance().load(UrlManager.resolveUrl(url), view, null,
                ImageOptions.defaultOptions());
    }
}
