/*
 * Owns the music queue and a single MediaPlayer. play replaces the queue. playAt releases the old
 * player and prepares a new one asynchronously. The prepared, completion and error listeners then
 * drive setState, which records the state, broadcasts it to the app's own package, and starts or
 * stops the once-a-second progress runnable on the main looper. When a track completes, the next
 * one starts, wrapping to the first.
 */
package com.lanreza.vidmate.player.music;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The music queue and its player. Every change is broadcast as a
 * "com.lanreza.vidmate.action.MUSIC_*" action, and the position once a second while playing.
 * Play states: 1 stopped, 2 playing, 3 paused.
 */
public class MusicPlayerManager {

    private static final String ACTION = "com.lanreza.vidmate.action.MUSIC_";

    private static final MusicPlayerManager instance = new MusicPlayerManager();

    private final List<MusicTrack> queue = new ArrayList<>();
    /**
     * Bound to the main looper, so progress broadcasts are posted on the UI thread whichever
     * thread started playback.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    /**
     * getCurrentTrack reports no track whenever this is not below the queue size, as after close
     * empties the queue and sets it to 0.
     */
    private int currentIndex;
    private int playState = 1;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            // Reposts itself only while playing with a live player; any other state, or release,
            // lets the chain end.
            if (playState == 2 && player != null) {
                broadcast("CURRENT", new Intent().putExtra("music_play_progress", player.getCurrentPosition())
                        .putExtra("music_play_duration", player.getDuration()));
                handler.postDelayed(this, 1000);
            }
        }
    };

    public static MusicPlayerManager getInstance() {
        return instance;
    }

    /** Puts these tracks in the queue and plays the one at index. */
    public void play(List<MusicTrack> tracks, int index) {
        queue.clear();
        queue.addAll(tracks);
        playAt(index, true);
    }

    public List<MusicTrack> getQueue() {
        return Collections.unmodifiableList(queue);
    }

    public int getQueueSize() {
        return queue.size();
    }

    public int getPlayState() {
        return playState;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public MusicTrack getCurrentTrack() {
        return currentIndex < queue.size() ? queue.get(currentIndex) : null;
    }

    public String getTrackName() {
        MusicTrack track = getCurrentTrack();
        return track == null ? null : track.getTitle();
    }

    /** Whether the current track is streamed rather than a file on the device. */
    public boolean isOnline() {
        MusicTrack track = getCurrentTrack();
        // A path starting with http, which covers https, counts as a stream; anything else is
        // taken as a file on the device.
        return track != null && track.getPath().startsWith("http");
    }

    /**
     * Plays the track at index; with start false it is only prepared.
     */
    public void playAt(int index, final boolean start) {
        // An index out of range leaves the current player, index and state untouched.
        if (index < 0 || index >= queue.size()) {
            return;
        }
        currentIndex = index;
        // Releasing first stops the progress posts and frees the previous player before its
        // replacement is made, so only one MediaPlayer exists at a time.
        release();
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // With start false the player is left prepared, with no state change and no
                // broadcast.
                if (start) {
                    mp.start();
                    setState(2, "PLAY");
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setState(1, "COMPLETION");
                playNext();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                setState(1, "PLAY_ERROR");
                // Returning true marks the error as handled, so MediaPlayer doesn't also call the
                // completion listener and skip on to the next track.
                return true;
            }
        });
        try {
            player.setDataSource(queue.get(index).getPath());
            player.prepareAsync();
            broadcast("PREPARE", new Intent());
        } catch (Exception e) {
            LogUtils.Logger.log("MusicPlayerManager: " + e);
            setState(1, "PLAY_ERROR");
        }
    }

    public void playNext() {
        if (!queue.isEmpty()) {
            // Wraps around: with 3 tracks at index 2, (2 + 1) % 3 = 0 plays the first again;
            // PLAY_NEXT goes out after playAt's PREPARE.
            playAt((currentIndex + 1) % queue.size(), true);
            broadcast("PLAY_NEXT", new Intent());
        }
    }

    public void pause(Context context) {
        if (playState == 2) {
            player.pause();
            setState(3, "PAUSE");
        }
    }

    public void resume(Context context) {
        if (playState == 3) {
            player.start();
            setState(2, "RESUME");
        }
    }

    /**
     * Stops the music; with clearQueue the queue is emptied too, which hides the mini players.
     */
    public static void close(Activity activity, boolean clearQueue) {
        // Release cancels progress updates and frees the player before STOP and SERVICE_STOP are
        // broadcast.
        instance.release();
        if (clearQueue) {
            instance.queue.clear();
            instance.currentIndex = 0;
        }
        instance.setState(1, "STOP");
        instance.broadcast("SERVICE_STOP", new Intent());
    }

    private void release() {
        handler.removeCallbacks(progress);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void setState(int state, String action) {
        playState = state;
        broadcast(action, new Intent());
        // Any pending progress post is removed before a new one, so at most one chain runs;
        // entering state 2 posts one right away for an immediate update.
        handler.removeCallbacks(progress);
        if (state == 2) {
            handler.post(progress);
        }
    }

    private void broadcast(String action, Intent intent) {
        Context context = VidmateApplication.getAppContext();
        // setPackage limits delivery to this app's own receivers.
        context.sendBroadcast(intent.setAction(ACTION + action).setPackage(context.getPackageName()));
    }
}
