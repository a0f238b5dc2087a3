/*
 * A BannerView fixed to Banner data; each constructor only passes its arguments on, so all paging
 * behaviour comes from BannerView.
 */
package com.lanreza.vidmate.ugc.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.lanreza.vidmate.model.Banner;
import com.lanreza.vidmate.widgets.banner.BannerView;

public class UGCBannerView extends BannerView<Banner> {
    public UGCBannerView(Context context) {
        super(context);
    }

    public UGCBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UGCBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
