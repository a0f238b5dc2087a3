/*
 * Parcelable holder for one meme as the server sends it, so it can travel between screens in an
 * intent or bundle. Getters only read the fields, and CREATOR rebuilds instances from the stream
 * that writeToParcel fills.
 */
package com.lanreza.vidmate.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A meme as the server gives it; token, the right to delete it, comes only to its uploader.
 */
public class Meme implements Parcelable {

    private String id;
    private String orig_img;
    private String share_url;
    private String share_msg;
    private String uploader;
    private int like_num;
    /**
     * Kept as a string, unlike like_num, so it is written and read with writeString.
     */
    private String download_num;
    private String token;

    public String getId() {
        return id;
    }

    public String getOrig_img() {
        return orig_img;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getShare_msg() {
        return share_msg;
    }

    public String getUploader() {
        return uploader;
    }

    public int getLike_num() {
        return like_num;
    }

    public String getDownload_num() {
        return download_num;
    }

    public String getToken() {
        return token;
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, orig_img, share_url, share_msg,
     * uploader, like_num as an int, download_num, token. A field added on one side must be added
     * at the same position on the other.
     */
    protected Meme(Parcel in) {
        id = in.readString();
        orig_img = in.readString();
        share_url = in.readString();
        share_msg = in.readString();
        uploader = in.readString();
        like_num = in.readInt();
        download_num = in.readString();
        token = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(orig_img);
        dest.writeString(share_url);
        dest.writeString(share_msg);
        dest.writeString(uploader);
        dest.writeInt(like_num);
        dest.writeString(download_num);
        dest.writeString(token);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Meme> CREATOR = new Creator<Meme>() {
        @Override
        public Meme createFromParcel(Parcel in) {
            return new Meme(in);
        }

        @Override
        public Meme[] newArray(int size) {
            return new Meme[size];
        }
    };
}
