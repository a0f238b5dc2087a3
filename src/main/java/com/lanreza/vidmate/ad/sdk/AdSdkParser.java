package com.lanreza.vidmate.ad.sdk;

/**
 * The ad SDK's placement in a banner: its value, with the banner's title and image.
 */
public class AdSdkParser {

    public final String value;
    public final String title;
    public final String image;

    private AdSdkParser(String value, String title, String image) {
        this.value = value;
        this.title = title;
        this.image = image;
    }

    public static AdSdkParser parse(String value, String title, String image) {
        return new AdSdkParser(value, title, image);
    }
}
