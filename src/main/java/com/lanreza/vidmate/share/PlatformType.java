package com.lanreza.vidmate.share;

/**
 * The apps things are shared to, with their packages; Others lets the user choose.
 */
public enum PlatformType {
    WhatsApp("com.whatsapp"),
    Facebook("com.facebook.katana"),
    Messenger("com.facebook.orca"),
    Instagram("com.instagram.android"),
    Twitter("com.twitter.android"),
    Line("jp.naver.line.android"),
    Bbm("com.bbm"),
    Others(null);

    public final String packageName;

    PlatformType(String packageName) {
        this.packageName = packageName;
    }
}
