/*
 * Gson maps the serialized names to these fields in both directions. The store saves toJson output
 * as each row's payload, and its reads rebuild messages through fromJson. The fields Gson doesn't
 * handle only hold values the app sets at run time.
 */
package com.lanreza.vidmate.pushmsg;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * One push message as the server sends it. The show type and image url are never null; status is
 * kept by the store (0 new, 1 shown, 2 a float message posted while the screen was off).
 */
public class PushMessage {

    @SerializedName("id")
    private int id;
    @SerializedName("item_id")
    private String itemId;
    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;
    /** The click's JSON: type, key, name and jumpInfo. */
    @SerializedName("naction")
    private String action;
    @SerializedName("show_type")
    private String showType;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("extra")
    private String extra;
    @SerializedName("from")
    private String resource;
    @SerializedName("abtag")
    private String abTag;
    @SerializedName("click_args")
    private String clickArgs;
    @SerializedName("float")
    private int floatFlag;
    @SerializedName("play_icon")
    private int playIcon;
    @SerializedName("notify_defaults")
    private String notifyDefaults;
    /** When the message stops being valid, in ms since the epoch. */
    @SerializedName("expire_time")
    private long expireTime;

    /**
     * transient makes Gson skip these, so they are left out of the stored JSON and come back as 0
     * and false after every fromJson.
     */
    private transient int status;
    private transient int retryCount;
    private transient boolean loadImageSuccess;

    /**
     * A new Gson per call; fields missing from the JSON keep Java defaults, so id and expireTime
     * become 0 and strings null.
     */
    public static PushMessage fromJson(String json) {
        return new Gson().fromJson(json, PushMessage.class);
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    public int getId() {
        return id;
    }

    public String getItemId() {
        // A null item id reads as an empty string, so the store's item_id column and lookups by it
        // see an empty string rather than null.
        return itemId == null ? "" : itemId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAction() {
        return action;
    }

    public String getShowType() {
        return showType == null ? "" : showType;
    }

    public String getImageUrl() {
        return imageUrl == null ? "" : imageUrl;
    }

    public String getExtra() {
        return extra;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getAbTag() {
        return abTag;
    }

    public void setAbTag(String abTag) {
        this.abTag = abTag;
    }

    public void setClickArgs(String clickArgs) {
        this.clickArgs = clickArgs;
    }

    public boolean isFloat() {
        // Only the value 1 counts as float; 0, 2 or a missing field does not.
        return floatFlag == 1;
    }

    public int getPlayIcon() {
        return playIcon;
    }

    public String getNotifyDefaults() {
        return notifyDefaults;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * The count lives only in memory, so each copy read from the store starts again at 0.
     */
    public void increaseRetryCount() {
        retryCount++;
    }

    public boolean isLoadImageSuccess() {
        return loadImageSuccess;
    }

    public void setLoadImageSuccess(boolean loadImageSuccess) {
        this.loadImageSuccess = loadImageSuccess;
    }
}
