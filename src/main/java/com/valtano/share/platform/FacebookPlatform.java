package com.valtano.share.platform;

import com.valtano.share.platform.facebook.share.FacebookShareMethod;

/**
 * Facebook: links are shared through the Facebook app's feed dialog, or its web feed dialog when
 * the app is missing.
 */
public class FacebookPlatform extends Platform {
    public static final int KEY = 1;

    private final FacebookShareMethod shareMethod = new FacebookShareMethod(this);

    public FacebookPlatform(Configuration configuration) {
        super(configuration);
    }

    @Override
    public int getPlatformKey() {
        return KEY;
    }

    @Override
    protected PlatformMethodHandler<?> getMethodHandler() {
        return shareMethod;
    }

    public String getAppId() {
        return getConfiguration().appId;
    }
}
