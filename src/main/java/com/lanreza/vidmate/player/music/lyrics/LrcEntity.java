package com.lanreza.vidmate.player.music.lyrics;

import com.google.gson.annotations.SerializedName;

/**
 * One lyrics entry of the server's search reply, filled by Gson.
 */
public class LrcEntity {
    @SerializedName("song_id")
    public String songId;
    @SerializedName("song_title")
    public String songTitle;
    @SerializedName("singer")
    public String singer;
    @SerializedName("lrc")
    public String lrc;
}
