/*
 * Models a user post of text, image or video type that can be written to a Parcel, with nested
 * Parcelable types for its single video and its list of images. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, and the nested types follow the same rule.
 * needShowMore uses the lengths of the content and the summary to decide whether the post is
 * longer than its shown summary. makeTestData builds filled-in sample posts of a given type.
 */
package com.lanreza.vidmate.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PostInfo implements Parcelable {

    /**
     * The type field holds one of these values; a new post starts as POST_TYPE_INVALID.
     */
    public static final int POST_TYPE_INVALID = 0;
    public static final int POST_TYPE_TEXT = 1;
    public static final int POST_TYPE_IMAGE = 2;
    public static final int POST_TYPE_VIDEO = 3;

    public static final int MAX_SUMMARY_COUNT = 275;

    /**
     * True only when content is longer than MAX_SUMMARY_COUNT characters and also longer than the
     * summary in use: summary for a post of one's own, originSummary for a forwarded one. Example:
     * content of 300 characters with a 275-character summary gives true, the same content with a
     * 300-character summary gives false, and any content of 275 characters or fewer gives false.
     * content and the chosen summary are dereferenced, so both must be non-null.
     */
    public boolean needShowMore() {
        if (!isForwarded) {
            return content.length() > MAX_SUMMARY_COUNT && content.length() > summary.length();
        } else {
            return content.length() > MAX_SUMMARY_COUNT && content.length() > originSummary.length();
        }
    }

    public PostInfo() {

    }

    /**
     * A post's video attachment, holding its url, cover image url and size.
     */
    public static class VideoInfo implements Parcelable {
        public String url;
        public String coverImgUrl;
        public int height;
        public int width;

        /**
         * The arguments take width before height, while the fields are declared height before
         * width.
         */
        public VideoInfo(String url, String coverImgUrl, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
            this.coverImgUrl = coverImgUrl;
        }

        public VideoInfo() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.url);
            dest.writeString(this.coverImgUrl);
            dest.writeInt(this.width);
            dest.writeInt(this.height);
        }

        protected VideoInfo(Parcel in) {
            this.url = in.readString();
            this.coverImgUrl = in.readString();
            this.width = in.readInt();
            this.height = in.readInt();
        }

        public static final Parcelable.Creator<VideoInfo> CREATOR = new Parcelable.Creator<VideoInfo>() {
            @Override
            public VideoInfo createFromParcel(Parcel source) {
                return new VideoInfo(source);
            }

            @Override
            public VideoInfo[] newArray(int size) {
                return new VideoInfo[size];
            }
        };
    }

    /**
     * One image of a post, keeping url and original_url separately along with its size; it is
     * parcelled in the same field order as VideoInfo.
     */
    public static class ImageInfo implements Parcelable {
        public String url;
        public String original_url;
        public int height;
        public int width;

        public ImageInfo(String url, String original_url, int width, int height) {
            this.url = url;
            this.original_url = original_url;
            this.width = width;
            this.height = height;
        }

        public ImageInfo() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.url);
            dest.writeString(this.original_url);
            dest.writeInt(this.width);
            dest.writeInt(this.height);
        }

        protected ImageInfo(Parcel in) {
            this.url = in.readString();
            this.original_url = in.readString();
            this.width = in.readInt();
            this.height = in.readInt();
        }

        public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
            @Override
            public ImageInfo createFromParcel(Parcel source) {
                return new ImageInfo(source);
            }

            @Override
            public ImageInfo[] newArray(int size) {
                return new ImageInfo[size];
            }
        };
    }

    public String id;
    public int type = POST_TYPE_INVALID;
    public long created;
    public String device;
    public UserInfo userInfo;
    public String summary;
    public String content;
    public VideoInfo videoInfo;
    public List<ImageInfo> imagesList;
    /**
     * Decides which summary needShowMore compares against.
     */
    public boolean isForwarded;
    public String originSummary;
    public String originPostID;
    public int likedCount;
    public int shareCount;
    public int commentsCount;
    public int forwardedCount;
    public boolean liked;
    /**
     * Private, unlike the other fields, and reached only through getPostData and setPostData.
     */
    private String postData;
    public boolean shared;

    /**
     * Not written to the Parcel, so a post rebuilt from a Parcel always has isShowed false.
     */
    public boolean isShowed;

    /**
     * Builds a sample post of the given type with fixed values. IMAGE gets five identical images
     * through generateImages, VIDEO gets one 640x360 video, and any other type gets neither. A
     * forwarded post also fills originSummary and originPostID.
     */
    public static PostInfo makeTestData(int type, boolean isForward) {
        PostInfo post = new PostInfo();
        post.id = "1001";
        post.type = type;
        post.created = System.currentTimeMillis();
        post.device = "iphone";
        post.userInfo = new UserInfo();
        post.userInfo.setNickName("jack");
        post.userInfo.setAvatarUrl("http://avatar.example/avatar_w1024_h1024.jpg?x-oss-process=image/resize,w_800/format,jpg");

        post.isForwarded = isForward;

        if (isForward) {
            post.originSummary = "test content isForwarded";
            post.content = "test content isForwarded jiangaignagiangiangajigagaingajgnaigjnfg";
            post.summary = "my forwarded content";
            post.originPostID = "1011";
        } else {
            post.content = "test content";
            post.summary = "test content";
        }

        if (type == PostInfo.POST_TYPE_IMAGE) {
            // The list must exist before generateImages runs, because that method only appends to
            // it.
            post.imagesList = new ArrayList<>(5);
            generateImages(post, 5);
        } else if (type == PostInfo.POST_TYPE_VIDEO) {
            post.videoInfo = new VideoInfo();
            post.videoInfo.url = "https://media.example/video-4188553add54413c992c41cbc2d9ec99.mp4";
            post.videoInfo.height = 360;
            post.videoInfo.width = 640;
            post.videoInfo.coverImgUrl = "https://dev-img.example/1544596920912_720_p0fz4000pv.jpg";
        }

        post.likedCount = 35;
        post.shareCount = 1011;
        post.commentsCount = 2017;
        post.forwardedCount = 909;
        post.liked = false;

        return post;
    }

    private static void generateImages(PostInfo post, int count) {

        for (int i = 0; i < count; i++) {
            ImageInfo info = new ImageInfo();
            info.width = 370;
            info.height = 370;
            info.url = "https://dev-img.example/1544596920912_720_p0fz4000pv.jpg";
            info.original_url = "http://pic.example/pic/00/pv/p0fz4000pv.jpg";
            post.imagesList.add(info);
        }
    }

    public String getPostData() {
        return postData;
    }

    public void setPostData(String postData) {
        this.postData = postData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeInt(this.type);
        dest.writeLong(this.created);
        dest.writeString(this.device);
        dest.writeParcelable(this.userInfo, flags);
        dest.writeString(this.summary);
        dest.writeString(this.content);
        dest.writeParcelable(this.videoInfo, flags);
        // writeTypedList pairs with createTypedArrayList(ImageInfo.CREATOR) on the read side.
        dest.writeTypedList(this.imagesList);
        // Booleans are stored as a byte of 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte(this.isForwarded ? (byte) 1 : (byte) 0);
        dest.writeString(this.originSummary);
        dest.writeString(this.originPostID);
        dest.writeInt(this.likedCount);
        dest.writeInt(this.shareCount);
        dest.writeInt(this.commentsCount);
        dest.writeInt(this.forwardedCount);
        dest.writeByte(this.liked ? (byte) 1 : (byte) 0);
        dest.writeString(this.postData);
        dest.writeByte(this.shared ? (byte) 1 : (byte) 0);
    }

    protected PostInfo(Parcel in) {
        this.id = in.readString();
        this.type = in.readInt();
        this.created = in.readLong();
        this.device = in.readString();
        // userInfo and videoInfo are read with readParcelable and their class's loader, matching
        // writeParcelable, which also records a null value so that it reads back as null.
        this.userInfo = in.readParcelable(UserInfo.class.getClassLoader());
        this.summary = in.readString();
        this.content = in.readString();
        this.videoInfo = in.readParcelable(VideoInfo.class.getClassLoader());
        this.imagesList = in.createTypedArrayList(ImageInfo.CREATOR);
        this.isForwarded = in.readByte() != 0;
        this.originSummary = in.readString();
        this.originPostID = in.readString();
        this.likedCount = in.readInt();
        this.shareCount = in.readInt();
        this.commentsCount = in.readInt();
        this.forwardedCount = in.readInt();
        this.liked = in.readByte() != 0;
        this.postData = in.readString();
        this.shared = in.readByte() != 0;
    }

    public static final Creator<PostInfo> CREATOR = new Creator<PostInfo>() {
        @Override
        public PostInfo createFromParcel(Parcel source) {
            return new PostInfo(source);
        }

        @Override
        public PostInfo[] newArray(int size) {
            return new PostInfo[size];
        }
    };
}
