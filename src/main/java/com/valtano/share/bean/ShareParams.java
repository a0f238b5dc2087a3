package com.valtano.share.bean;

/**
 * What to share: its type (2: a link), the text, the link and a picture.
 */
public class ShareParams {
    private final int shareType;
    private final String text;
    private final String linkUrl;
    private final String imgUrl;

    public ShareParams(int shareType, String text, String linkUrl, String imgUrl) {
        this.shareType = shareType;
        this.text = text;
        this.linkUrl = linkUrl;
        this.imgUrl = imgUrl;
    }

    public int getShareType() {
        return shareType;
    }

    public String getText() {
        return text;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
