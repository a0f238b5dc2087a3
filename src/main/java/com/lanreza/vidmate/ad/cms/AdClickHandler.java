/*
 * Copies an ad's id, title, image and jump fields into a new Banner and adds the ad set. It then
 * hands the banner, referer and position to BannerHelper, so ads and banners share one click path.
 */
package com.lanreza.vidmate.ad.cms;

import android.content.Context;

import com.lanreza.vidmate.manager.BannerHelper;
import com.lanreza.vidmate.model.Banner;
import com.lanreza.vidmate.model.ad.VidmateAd;

/**
 * Opens an ad's target, the way a banner's is opened.
 */
public class AdClickHandler {

    public static void handleClick(Context context, VidmateAd ad, String referer, int position, String adSet) {
        Banner banner = new Banner();
        banner.id = ad.getId();
        banner.title = ad.getTitle();
        banner.image = ad.getImage();
        banner.jumptype = ad.getJumpType();
        banner.jumpinfo = ad.getJumpInfo();
        banner.adSet = adSet;
        BannerHelper.handleBannerClick(context, banner, referer, position);
    }
}
