package com.lanreza.vidmate.player.music;

import com.lanreza.vidmate.player.PlayerHelper;

import java.util.Map;

/**
 * One track of the music queue: a file on the device or a stream.
 */
public class MusicTrack {

    private final long id;
    private final String title;
    private final String path;
    private final String coverUrl;
    private final PlayerHelper.PlayingType playingType;
    private final Map<String, String> extras;

    /**
     * extras holds the item's other fields, such as "#singer".
     */
    public MusicTrack(long id, String title, String path, String coverUrl, PlayerHelper.PlayingType playingType,
                      Map<String, String> extras) {
        this.id = id;
        this.title = title;
        this.path = path;
        this.coverUrl = coverUrl;
        this.playingType = playingType;
        this.extras = extras;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /** The file's path or the stream's URL. */
    public String getPath() {
        return path;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public PlayerHelper.PlayingType getPlayingType() {
        return playingType;
    }

    public Map<String, String> getExtras() {
        return extras;
    }
}
