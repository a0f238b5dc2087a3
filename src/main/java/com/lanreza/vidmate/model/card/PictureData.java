/*
 * Gson model of one picture-feed item. Fields with SerializedName come from the server's JSON. The
 * transient ones hold only this device's state: the pending like animation, the download mark and
 * the saved path. Setters on the counts and the liked flag let the UI change an item in place.
 */
package com.lanreza.vidmate.model.card;

import com.google.gson.annotations.SerializedName;
import com.lanreza.vidmate.model.user.UserSummary;

/**
 * A picture of the picture feed: its images, author and counts, and what this device did with it.
 */
public class PictureData {
    @SerializedName("id")
    private String id;
    @SerializedName("width")
    private int width;
    @SerializedName("height")
    private int height;
    @SerializedName("img")
    private String img;
    @SerializedName("img_big")
    private String img_big;
    @SerializedName("source")
    private String source;
    @SerializedName("author")
    private UserSummary author;
    @SerializedName("like_count")
    private int likeCount;
    @SerializedName("share")
    private int share;
    @SerializedName("download")
    private int download;
    @SerializedName("comment")
    private int comment;
    @SerializedName("liked")
    private boolean liked;
    /**
     * Gson skips transient fields both ways, so an item rebuilt from JSON starts with no
     * animation, no download mark and a null local path.
     */
    private transient boolean likedAnim;
    private transient boolean downLoaded;
    private transient String localPath;

    public String getId() {
        return id;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getImg() {
        return img;
    }

    public String getImg_big() {
        return img_big;
    }

    public String getSource() {
        return source;
    }

    public UserSummary getAuthor() {
        return author;
    }

    public int getLikeCount() {
        return likeCount;
    }

    /**
     * Changing the count in place lets the next bind show the new value without fetching the item
     * again; nothing here keeps it in step with liked.
     */
    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getShare() {
        return share;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public int getDownload() {
        return download;
    }

    public void setDownload(int download) {
        this.download = download;
    }

    public int getComment() {
        return comment;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    /** Whether the like icon is to animate when next bound. */
    public boolean isLikedAnim() {
        return likedAnim;
    }

    public void setLikedAnim(boolean likedAnim) {
        this.likedAnim = likedAnim;
    }

    public boolean isDownLoad() {
        return downLoaded;
    }

    public void setDownLoaded(boolean downLoaded) {
        this.downLoaded = downLoaded;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
