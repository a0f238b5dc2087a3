/*
 * Shows one banner as a picture: the view is built to center-crop, and bindBanner sets the
 * banner's title as its accessibility text and hands the image address, resolved through
 * UrlManager, to the shared image loader with default options and the caller's listener.
 */
package com.lanreza.vidmate.ugc.widgets;

import android.content.Context;
import android.widget.ImageView;

import com.ixnobex.library.base.image.ImageLoadListener;
import com.ixnobex.library.base.image.ImageLoader;
import com.ixnobex.library.base.image.ImageOptions;
import com.lanreza.vidmate.manager.UrlManager;
import com.lanreza.vidmate.model.Banner;

/**
 * One page of the UGC banner row: the banner's picture.
 */
public class UGCFeedBannerItemView extends ImageView {

    public UGCFeedBannerItemView(Context context) {
        super(context);
        // Center crop fills the whole page and cuts off whatever overflows, rather than leaving
        // bars.
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void bindBanner(Banner banner, int position, ImageLoadListener listener) {
        setContentDescription(banner.title);
        ImageLoader.getInstance().getLoader().load(UrlManager.resolveUrl(banner.image), this, listener, ImageOptions.defaultOptions());
    }
}
