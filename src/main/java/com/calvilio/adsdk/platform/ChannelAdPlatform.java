package com.calvilio.adsdk.platform;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the channel's ad network, which is not rebuilt here: it has no ad to show.
 */
public class ChannelAdPlatform implements AdPlatform {

    public ChannelAdPlatform(Activity activity) {
    }

    @Override
    public String getName() {
        return "channel";
    }

    @Override
    public boolean showAd(String placement) {
        Log.i("ChannelAdPlatform", "no ad network: nothing to show for " + placement);
        return false;
    }

    @Override
    public void onDestroy() {
    }
}
