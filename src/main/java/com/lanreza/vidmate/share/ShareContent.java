/*
 * A plain mutable holder filled through setters before a share. No field is checked or given a
 * default, so any field left unset reads back as null.
 */
package com.lanreza.vidmate.share;

/**
 * What a share sends: its kind, title, link and picture, and the page it came from.
 */
public class ShareContent {

    private ShareType shareType;
    private String title;
    private String link;
    private String imageUrl;
    private String url;

    public ShareType getShareType() {
        return shareType;
    }

    public void setShareType(ShareType shareType) {
        this.shareType = shareType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
