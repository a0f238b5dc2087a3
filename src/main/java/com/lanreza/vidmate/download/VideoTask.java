/*
 * Holds the state and counters of one download and works out the URL, size, file path and progress
 * of the stream being fetched. While mCombinState is not NONE and the item has an audio URL, the
 * accessors switch from the video stream and mFilePath to the audio stream and a ".au" side file.
 * In that phase the downloaded total also counts the finished video bytes. Non-negative speed
 * samples go into a ten-entry history that drives the remaining-time estimate. The task crosses
 * processes as a Parcel, with its enums stored as fixed integer codes and the VideoItem written
 * last. It also prints itself as JSON.
 */
package com.lanreza.vidmate.download;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.VideoItem;
import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.utils.DurationFormatter;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class VideoTask implements Parcelable, Serializable {
    private static final long serialVersionUID = -7069038230558366954L;
    /**
     * Every audio, subtitle and cleanup path is built from this. The no-argument constructor
     * leaves it null, so it must be set before those accessors run.
     */
    public String mFilePath;
    /**
     * getDownLoadProgress returns this as-is when it is zero or more. The constructors set -1 so
     * the percentage is worked out from byte counts instead.
     */
    public float downLoadProgress;
    public int id;
    /**
     * Counts bytes of the stream now being fetched. In the audio phase getTotalDownloadedSize adds
     * mVideoSize on top.
     */
    public long downloadedSize;// 已经下载的
    public long downloadDonePos;// 下载完成的位置。
    public VideoItem videoItem;
    public long mVideoSize;
    public long mAudioSize;
    public boolean canVM3u8Play;
    public String mConnectingMsg;
    /**
     * This class only sets these six values and the count below to 0 and 1, copies, parcels and
     * prints them; it never reads them itself.
     */
    public float downloadProgressT1;
    public float downloadProgressT2;
    public float downloadProgressT3;
    public float downloadProgressT4;
    public float downloadProgressT5;
    public float downloadProgressT6;
    public int downloadProgressTCount;
    /**
     * -1 means not played yet; isPlayed tests for a value of 0 or more.
     */
    public int mPlayedTo;// 当前播放到的位置
    public boolean mIsCheck;// 是否正在被选择
    private double downloadSpeed;
    /**
     * setState moves the old value into lastState.
     */
    private State mState;
    private State lastState;
    /**
     * Holds up to ten of the latest non-negative speed samples, oldest first.
     */
    private ArrayList<Double> oldSpeeds;

    public CombinState mCombinState;
    public AnalyzeState mAnalyzeState;

    /**
     * Leaves videoItem and mFilePath null. The copy and Parcel constructors call this and then
     * fill them in.
     */
    public VideoTask() {
        super();

        downloadedSize = 0;
        downloadDonePos = 0;
        downloadSpeed = 0;
        downLoadProgress = -1f;
        canVM3u8Play = false;
        mPlayedTo = -1;

        oldSpeeds = new ArrayList<Double>();
        mState = State.PENDING;
        mCombinState = CombinState.NONE;
        mAnalyzeState = AnalyzeState.NONE;
        mIsCheck = false;

        downloadProgressT1 = 0f;
        downloadProgressT2 = 0f;
        downloadProgressT3 = 0f;
        downloadProgressT4 = 0f;
        downloadProgressT5 = 0f;
        downloadProgressT6 = 0f;
        downloadProgressTCount = 1;

        // Both start as PENDING, so getLastState is not null before the first setState.
        lastState = mState;
    }


    /**
     * Uses the same defaults as the no-argument constructor, plus sizes taken from the item at
     * creation; v must not be null.
     */
    public VideoTask(VideoItem v, String filePath, int id) {
        super();

        this.videoItem = v;
        this.mFilePath = filePath;
        this.mVideoSize = v.getSize();
        this.mAudioSize = v.getAudioSize();
        this.id = id;

        downloadedSize = 0;
        downloadDonePos = 0;
        downloadSpeed = 0;
        downLoadProgress = -1f;
        canVM3u8Play = false;
        mPlayedTo = -1;

        oldSpeeds = new ArrayList<Double>();
        mState = State.PENDING;
        mCombinState = CombinState.NONE;
        mAnalyzeState = AnalyzeState.NONE;
        mIsCheck = false;

        downloadProgressT1 = 0f;
        downloadProgressT2 = 0f;
        downloadProgressT3 = 0f;
        downloadProgressT4 = 0f;
        downloadProgressT5 = 0f;
        downloadProgressT6 = 0f;
        downloadProgressTCount = 1;

        lastState = mState;
    }

    /**
     * videoItem is shared, not duplicated. mPlayedTo, downloadDonePos and the speed history keep
     * the defaults of this() (-1, 0, empty).
     */
    public VideoTask(VideoTask t) {
        this();

        this.videoItem = t.videoItem;
        this.id = t.id;
        this.mFilePath = t.mFilePath;
        this.downloadedSize = t.downloadedSize;
        this.downLoadProgress = t.downLoadProgress;
        // Going through setState leaves lastState as PENDING from this(), not t's lastState.
        this.setState(t.mState);
        this.mIsCheck = t.mIsCheck;
        this.downloadSpeed = t.downloadSpeed;

        this.mVideoSize = t.mVideoSize;
        this.mAudioSize = t.mAudioSize;
        this.mConnectingMsg = t.mConnectingMsg;

        this.canVM3u8Play = t.canVM3u8Play;

        this.downloadProgressT1 = t.downloadProgressT1;
        this.downloadProgressT2 = t.downloadProgressT2;
        this.downloadProgressT3 = t.downloadProgressT3;
        this.downloadProgressT4 = t.downloadProgressT4;
        this.downloadProgressT5 = t.downloadProgressT5;
        this.downloadProgressT6 = t.downloadProgressT6;
        this.downloadProgressTCount = t.downloadProgressTCount;

        this.mCombinState = t.mCombinState;
        this.mAnalyzeState = t.mAnalyzeState;
    }

    public State getState() {
        return mState;
    }

    /**
     * Example: PENDING, then setState(DOWNLOADING), then setState(PAUSE) gives state PAUSE and
     * lastState DOWNLOADING.
     */
    public void setState(State state) {
        State last = this.mState;
        this.mState = state;
        this.lastState = last;
    }


    public State getLastState() {
        return this.lastState;
    }


    public boolean isVM3U8() {
        if (videoItem != null) {
            return videoItem.isMuM3u8();
        } else {
            return false;
        }
    }

    public double getDownloadSpeed() {
        return downloadSpeed;
    }

    /**
     * A negative speed still becomes the current value but stays out of the history, so it cannot
     * pull down the average in getLeftTime. On the eleventh sample the oldest one is dropped.
     */
    public void setDownloadSpeed(double downloadSpeed) {
        if (downloadSpeed >= 0) {
            oldSpeeds.add(downloadSpeed);
            if (oldSpeeds.size() > 10) {
                oldSpeeds.remove(0);
            }
        }
        this.downloadSpeed = downloadSpeed;
    }

    public int getMuType() {
        String mu_type = videoItem.get("@mu_type");
        if (!TextUtils.isEmpty(mu_type)) {
            return Integer.parseInt(mu_type);
        }
        return -1;
    }

    /**
     * 是否播放过
     *
     * @return
     */
    public boolean isPlayed() {
        return mPlayedTo >= 0;
    }

    /**
     * 当前播放到哪里
     *
     * @return
     */
    public int getPlayTo() {
        return mPlayedTo;
    }

    /**
     * 正在下载的是不是音频
     *
     * @return
     */
    private boolean inAudioProgress() {
        // Each audio-or-video accessor below branches on this test. It needs a non-null videoItem.
        return mCombinState != CombinState.NONE && !TextUtils.isEmpty(videoItem.getAudioUrl());
    }

    public long getDownloadingSize() {
        if (inAudioProgress()) {
            return mAudioSize;
        } else {
            return mVideoSize;
        }
    }

    /**
     * In the audio phase it updates both mAudioSize and the item's audio size so they stay in
     * step.
     */
    public void setDownloadingSize(long size) {
        if (inAudioProgress()) {
            mAudioSize = size;
            videoItem.setAudioSize(size);
        } else {
            setVideoSize(size);
        }
    }

    public void setVideoSize(long size) {
        mVideoSize = size;
        videoItem.setSize(size);
    }

    public String getDownloadURL() {
        if (inAudioProgress()) {
            return videoItem.getAudioUrl();
        } else {
            return videoItem.getPlayUrl();
        }
    }

    /**
     * 已经下载的长度，如果在下载video，则为video的长度。音频则为video的长度+音频的长度
     *
     * @return
     */
    public long getTotalDownloadedSize() {
        // Example: mVideoSize 800 and 50 audio bytes fetched gives 850.
        if (inAudioProgress()) {
            return downloadedSize + mVideoSize;
        } else {
            return downloadedSize;
        }
    }

    public String getDownloadFilePath() {
        if (inAudioProgress()) {
            return getAudioFilePath();
        } else {
            return mFilePath;
        }
    }

    public String getAudioFilePath() {
        // Example: "/d/clip.mp4.vm" becomes "/d/clip.mp4.vm.au".
        return mFilePath + ".au";
    }

    public String getSubtitleFilePath() {
        return getDoneFilePath() + ".smi";
    }

    public String getTempSubtitleFilePath() {
        return getDoneFilePath() + ".cc";
    }

    /**
     * Strips only a trailing ".vm". "/d/clip.mp4.vm" becomes "/d/clip.mp4", so the subtitle path
     * is "/d/clip.mp4.smi"; any other name is kept whole.
     */
    private String getDoneFilePath() {
        String filePath = mFilePath;
        if (mFilePath.endsWith(".vm")) {
            filePath = mFilePath.substring(0, mFilePath.lastIndexOf("."));
        }
        return filePath;
    }

    /**
     * Deletes each derived file that exists and ignores the result of delete.
     */
    public void deleteFile() {
        File f = new File(getTempSubtitleFilePath());
        if (f.exists()) {
            f.delete();
        }

        f = new File(getSubtitleFilePath());
        if (f.exists()) {
            f.delete();
        }

        f = new File(getAudioFilePath());
        if (f.exists()) {
            f.delete();
        }

        f = new File(mFilePath);
        if (f.exists()) {
            f.delete();
        }

        // The last path adds the item's "@format". Example: "/d/clip" with format "mp4" gives
        // "/d/clip.mp4".
        f = new File(mFilePath + "." + videoItem.get("@format"));
        if (f.exists()) {
            f.delete();
        }
    }

    public long getTotalSize() {
        long result = mVideoSize;
        // When mAudioSize is not positive it falls back to the item's audio length. Example: video
        // 800, mAudioSize 0 and audio length 200 give a total of 1000.
        long audioSize = mAudioSize > 0 ? mAudioSize : videoItem.getAudioLength();

        return result + audioSize;
    }

    public float getDownLoadProgress() {
        if (downLoadProgress >= 0f) {
            return downLoadProgress;
        }
        long totalSize = getTotalSize();
        if (totalSize > 0) {
            // Example: 250 of 1000 bytes gives 25.0. A total of 0 returns 0 rather than dividing
            // by zero.
            return getTotalDownloadedSize() * 100.0f / totalSize;
        } else {
            return 0;
        }
    }

    public String getDownloadSpeedFormatString() {
        double speed = downloadSpeed;
        if (speed < 0) {
            // A negative speed is shown as zero.
            speed = 0;
        }
        return DurationFormatter.formatSpeed(speed);
    }

    public String getDownloadFileInfo() {
        return getDownloadedSizeFormatString() + "/" + DurationFormatter.formatSize(getTotalSize());
    }

    public String getDownloadedSizeFormatString() {
        return DurationFormatter.formatSize(getTotalDownloadedSize());
    }

    /**
     * Also raises mVideoSize to the running byte count of the video once the count passes it, so
     * an unknown video size grows with the download.
     */
    public synchronized void addDownloadSize(long size) {
        downloadedSize += size;
        if (!inAudioProgress() && downloadedSize > mVideoSize) {
            mVideoSize = downloadedSize;
        }
        // After every call this equals downloadedSize.
        downloadDonePos = downloadedSize;
    }

    /**
     * Averages the speed history. Example: total 1000, 400 downloaded and an average of 200 give
     * 1000 × 600 / 200 = 3000.
     */
    public long getLeftTime() {
        int size = oldSpeeds.size();
        double allSpeeds = 0;

        for (int i = 0; i < size; i++) {
            allSpeeds += oldSpeeds.get(i);
        }
        // An empty history or a zero average returns 0, so there is never a division by zero.
        if (size <= 0) {
            return 0;
        }
        double avrSpeed = (allSpeeds / size);
        if (avrSpeed == 0)
            return 0;

        return (long) (1000 * (getTotalSize() - getTotalDownloadedSize()) / avrSpeed);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * This write order must match readFromParcel exactly. videoItem goes last and must not be
     * null.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.downLoadProgress);
        dest.writeInt(this.id);
        dest.writeString(this.mFilePath);
        dest.writeDouble(this.downloadSpeed);
        dest.writeLong(this.downloadedSize);
        dest.writeLong(this.downloadDonePos);
        // Enums are written as their fixed ToInt codes, not ordinals, so reordering the constants
        // does not change stored data.
        dest.writeInt(State.ToInt(this.mState));
        dest.writeInt(CombinState.ToInt(this.mCombinState));
        dest.writeInt(AnalyzeState.ToInt(this.mAnalyzeState));
        dest.writeInt(this.mPlayedTo);
        dest.writeLong(this.mVideoSize);
        dest.writeLong(this.mAudioSize);
        dest.writeString(this.mConnectingMsg);

        dest.writeFloat(this.downloadProgressT1);
        dest.writeFloat(this.downloadProgressT2);
        dest.writeFloat(this.downloadProgressT3);
        dest.writeFloat(this.downloadProgressT4);
        dest.writeFloat(this.downloadProgressT5);
        dest.writeFloat(this.downloadProgressT6);
        dest.writeInt(this.downloadProgressTCount);

        dest.writeInt(this.canVM3u8Play ? 1 : 0);

        videoItem.writeToParcel(dest, flags);
    }

    public void readFromParcel(Parcel parcel) {
        this.downLoadProgress = parcel.readFloat();
        this.id = parcel.readInt();
        this.mFilePath = parcel.readString();
        this.downloadSpeed = parcel.readDouble();
        this.downloadedSize = parcel.readLong();
        this.downloadDonePos = parcel.readLong();
        this.setState(State.FromInt(parcel.readInt()));
        this.mCombinState = CombinState.FromInt(parcel.readInt());
        this.mAnalyzeState = AnalyzeState.FromInt(parcel.readInt());
        this.mPlayedTo = parcel.readInt();
        this.mVideoSize = parcel.readLong();
        this.mAudioSize = parcel.readLong();
        this.mConnectingMsg = parcel.readString();

        this.downloadProgressT1 = parcel.readFloat();
        this.downloadProgressT2 = parcel.readFloat();
        this.downloadProgressT3 = parcel.readFloat();
        this.downloadProgressT4 = parcel.readFloat();
        this.downloadProgressT5 = parcel.readFloat();
        this.downloadProgressT6 = parcel.readFloat();
        this.downloadProgressTCount = parcel.readInt();

        this.canVM3u8Play = parcel.readInt() == 1;

        // VideoItem(Parcel) reads the tail that videoItem.writeToParcel wrote.
        videoItem = new VideoItem(parcel);
    }

    /**
     * Used by CREATOR. this() sets up the speed history, which the Parcel does not carry.
     */
    private VideoTask(Parcel parcel) {
        this();
        readFromParcel(parcel);
    }

    public String getSpeedTxt() {
        // Without a positive speed it shows mConnectingMsg, or the app's connecting string when
        // that is null.
        if (downloadSpeed > 0) {
            return getDownloadSpeedFormatString();
        } else if (mConnectingMsg == null) {
            return VidmateApplication.getAppContext().getString(R.string.g_connecting);
        } else {
            return mConnectingMsg;
        }
    }

    @Override
    public String toString() {
        // Keys follow the field names, except that mVideoSize is written as "mSize" and mAudioSize
        // as "audioSize". On an exception the fields added so far are still returned.
        JSONObject json = new JSONObject();
        try {
            json.put("downLoadProgress", downLoadProgress);
            json.put("id", id);
            json.put("mFilePath", mFilePath);
            json.put("downloadSpeed", downloadSpeed);
            json.put("downloadedSize", downloadedSize);
            json.put("downloadDonePos", downloadDonePos);
            json.put("mState", mState);
            json.put("mCombinState", mCombinState);
            json.put("mAnalyzeState", mAnalyzeState);
            json.put("mPlayedTo", mPlayedTo);
            json.put("mSize", mVideoSize);
            json.put("audioSize", mAudioSize);
            json.put("mConnectingMsg", mConnectingMsg);

            json.put("downloadProgressT1", downloadProgressT1);
            json.put("downloadProgressT2", downloadProgressT2);
            json.put("downloadProgressT3", downloadProgressT3);
            json.put("downloadProgressT4", downloadProgressT4);
            json.put("downloadProgressT5", downloadProgressT5);
            json.put("downloadProgressT6", downloadProgressT6);
            json.put("downloadProgressTCount", downloadProgressTCount);

            json.put("canVM3u8Play", canVM3u8Play);

            json.put("videoItem", videoItem != null ? videoItem.toJson() : "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public enum State {
        PENDING, DOWNLOADING, FAILURE, CANCELED, PAUSE, WAIT_WIFI, DONE;
        /**
         * Example: PAUSE maps to 4, and FromInt(4) gives PAUSE back. FAILURE maps to 2.
         */
        public static int ToInt(State state) {
            switch (state) {
                case PENDING:
                    return 5;
                case DOWNLOADING:
                    return 1;
                case CANCELED:
                    return 3;
                case PAUSE:
                    return 4;
                case WAIT_WIFI:
                    return 6;
                case DONE:
                    return 9;
                case FAILURE:
                default:
                    return 2;

            }
        }

        /**
         * Code 2 and any code with no case read back as FAILURE.
         */
        public static State FromInt(int value) {
            switch (value) {
                case 1:
                    return State.DOWNLOADING;
                case 3:
                    return State.CANCELED;
                case 4:
                    return State.PAUSE;
                case 5:
                    return State.PENDING;
                case 6:
                    return State.WAIT_WIFI;
                case 9:
                    return State.DONE;
                case 2:
                default:
                    return State.FAILURE;
            }
        }

    };

    public enum CombinState {
        NONE, PENDING, AUDIO_DOWNLOADING, COMBINING;

        /**
         * NONE maps to 2. FromInt turns 2 and any code with no case back into NONE.
         */
        public static int ToInt(CombinState state) {
            switch (state) {
                case PENDING:
                    return 5;
                case COMBINING:
                    return 1;
                case AUDIO_DOWNLOADING:
                    return 6;
                case NONE:
                default:
                    return 2;
            }
        }

        public static CombinState FromInt(int value) {
            switch (value) {
                case 5:
                    return PENDING;
                case 1:
                    return COMBINING;
                case 6:
                    return AUDIO_DOWNLOADING;
                case 2:
                default:
                    return NONE;
            }
        }
    };

    public enum AnalyzeState {
        NONE, ANALYZING, ANALYZED, ANALYZE_FAILED, ANALYZE_CANCEL;

        public static int ToInt(AnalyzeState state) {
            switch (state) {
                case NONE:
                    return 1;
                case ANALYZING:
                    return 2;
                case ANALYZE_FAILED:
                    return 3;
                case ANALYZED:
                    return 4;
                case ANALYZE_CANCEL:
                    return 5;
                default:
                    return 2;
            }
        }

        /**
         * A code with no case, such as 0, reads back as ANALYZE_FAILED, not NONE.
         */
        public static AnalyzeState FromInt(int value) {
            switch (value) {
                case 1:
                    return NONE;
                case 2:
                    return ANALYZING;
                case 3:
                    return ANALYZE_FAILED;
                case 4:
                    return ANALYZED;
                case 5:
                    return ANALYZE_CANCEL;
                default:
                    return ANALYZE_FAILED;
            }
        }
    };

    /**
     * Android's Parcel machinery looks up this static field to rebuild tasks through the private
     * Parcel constructor.
     */
    public static final Parcelable.Creator<VideoTask> CREATOR = new Parcelable.Creator<VideoTask>() {

        @Override
        public VideoTask createFromParcel(Parcel parcel) {
            return new VideoTask(parcel);
        }

        @Override
        public VideoTask[] newArray(int size) {
            return new VideoTask[size];
        }
    };
}
