package com.lanreza.vidmate.widgets.banner;

import android.content.Context;
import android.view.View;

/**
 * How a banner makes and fills its pages.
 */
public class BannerAdapters {

    public interface BannerItemFactory<T, V extends View> {
        V createView(Context context);

        void bindView(Context context, T data, int position, V view);
    }
}
