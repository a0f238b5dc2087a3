package com.lanreza.vidmate.widgets.banner;

/**
 * What a banner tells its owner.
 */
public class BannerEvents {

    public interface BannerClickListener<T> {
        void onBannerClick(int position, T data);
    }
}
