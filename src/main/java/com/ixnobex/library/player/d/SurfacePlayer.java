/*
 * Drives Android's MediaPlayer through a list of media URLs and renders it on a view this class
 * creates, reporting playback events to a PlayerEventListener. The owner calls createSurface,
 * setListener and setMediaUrls (optionally also setHttpHeaders), then prepare. Once onPrepared
 * arrives, start plays, and a main-thread loop reports the position. When a URL fails to open or
 * play, the next one is prepared, and only the last failure reaches the listener. The render view
 * calls back through PlayerSurfaceListener to attach or detach the display and to let
 * handleMeasure size it for the display mode.
 */
package com.ixnobex.library.player.d;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.ixnobex.library.player.PlayerEventListener;
import com.ixnobex.library.player.VideoPlayer;
import com.ixnobex.library.player.b.MediaFormat;
import com.ixnobex.library.player.util.Logger;
import com.ixnobex.library.player.surface.PlayerSurface;
import com.ixnobex.library.player.surface.PlayerSurfaceListener;
import com.ixnobex.library.player.surface.VideoSurfaceView;
import com.ixnobex.library.player.surface.VideoTextureView;

import java.util.Map;

/**
 * Plays through Android's MediaPlayer onto a VideoSurfaceView (surface type 0) or a
 * VideoTextureView (type 1). When a URL fails, the next one is tried; the last failure is
 * reported as an error.
 */
public class SurfacePlayer extends VideoPlayer implements PlayerSurfaceListener {

    private static final String TAG = "QT_SurfacePlayer";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Must be set before prepare, since prepare and the MediaPlayer callbacks call it without a
     * null check.
     */
    private PlayerEventListener listener;
    private PlayerSurface surface;
    private MediaPlayer mediaPlayer;
    private int playerType;
    /**
     * Stays -1 until createSurface; getSurfaceType returns it as given, even for a type that made
     * no view.
     */
    private int surfaceType = -1;
    private String[] urls;
    /**
     * Index into urls of the URL being tried; setMediaUrls sets it to 0 and only failed moves it
     * on.
     */
    private int urlIndex;
    /**
     * Sent with each setDataSource call; null sends no extra headers.
     */
    private Map<String, String> headers;
    /**
     * True from onPrepared until an error, reset, release or the next prepare; start, seekTo and
     * the getters check it before using mediaPlayer.
     */
    private boolean prepared;
    /**
     * A position in ms waiting for onPrepared; 0 means none, so a seek to 0 before prepare simply
     * starts at the beginning.
     */
    private int pendingSeek;
    private int bufferPercent;
    /**
     * Display mode from setVideoLayout; handleMeasure sizes the view itself only in mode 0.
     */
    private int layout;
    /**
     * Last size from onVideoSizeChanged, 0 until the player reports one.
     */
    private int videoWidth;
    private int videoHeight;

    /** Tells the listener the position while playing, twice a second. */
    private final Runnable timeUpdate = new Runnable() {
        @Override
        public void run() {
            // Reposts itself every 500 ms only while playing; once playback stops, the chain ends
            // at its next run.
            if (isPlaying()) {
                listener.onTimeUpdate(getCurrentPosition());
                handler.postDelayed(this, 500);
            }
        }
    };

    public SurfacePlayer(Context context) {
        this.context = context;
    }

    public void setListener(PlayerEventListener listener) {
        this.listener = listener;
    }

    /** Makes the render view for this surface type; -1 makes none. */
    public void createSurface(int playerType, int surfaceType) {
        this.playerType = playerType;
        this.surfaceType = surfaceType;
        // Type 0 makes a VideoSurfaceView and 1 a VideoTextureView; any other value creates
        // nothing and keeps any surface an earlier call made.
        if (surfaceType == 0) {
            surface = new VideoSurfaceView(context);
        } else if (surfaceType == 1) {
            surface = new VideoTextureView(context);
        }
        if (surface != null) {
            // This player becomes the surface's listener, so the surface's create, change, destroy
            // and measure events arrive in the overrides at the end of this class.
            surface.setCallBack(this);
            surface.init();
        }
    }

    /** The render view, or null. */
    public View getRenderView() {
        return surface == null ? null : surface.getSurfaceView();
    }

    /** Shows the video on the surface again, after a reset. */
    public void reattachSurface() {
        attachSurface();
    }

    /** Takes the video off the surface. */
    public void detachSurface() {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }

    @Override
    public void setMediaUrls(String[] urls) {
        this.urls = urls;
        this.urlIndex = 0;
    }

    @Override
    public void setHttpHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public void prepare() {
        // Does nothing without URLs or once every URL has been tried, as after setMediaUrls with
        // an empty array.
        if (urls == null || urlIndex >= urls.length) {
            return;
        }
        // One MediaPlayer is created lazily and reused for each URL; its listeners are set only
        // when it is made.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            setListeners(mediaPlayer);
        }
        // reset returns the player to the idle state that setDataSource requires, whether it was
        // new, prepared or in error.
        mediaPlayer.reset();
        prepared = false;
        try {
            mediaPlayer.setDataSource(context, Uri.parse(urls[urlIndex]), headers);
            // If the surface isn't ready yet this does nothing, and onSurfaceCreated attaches it
            // later.
            attachSurface();
            listener.onTransferStart(false, urls[urlIndex]);
            // Preparation runs asynchronously; success arrives in onPrepared and failure in
            // onError.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Logger.info(TAG, "can't open " + urls[urlIndex] + ": " + e);
            // A URL that can't be opened is handled like a playback error, so the next URL is
            // tried.
            failed(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO, String.valueOf(e));
        }
    }

    /** Tries the next URL, or reports the error when none is left. */
    private void failed(int what, int extra, String message) {
        // Example with three URLs: failures at index 0 and 1 prepare indexes 1 and 2; a failure at
        // index 2 finds 3 not below 3 and reports the error.
        if (urls != null && urlIndex + 1 < urls.length) {
            urlIndex++;
            prepare();
        } else {
            listener.onError(what, extra, message);
        }
    }

    private void setListeners(MediaPlayer player) {
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                // A seek requested before preparation is applied here, before the listener is told
                // the duration.
                if (pendingSeek > 0) {
                    mp.seekTo(pendingSeek);
                    pendingSeek = 0;
                }
                listener.onPrepared(mp.getDuration());
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The flag is cleared and the position loop stopped before moving on, so the
                // getters return 0 for the failed media.
                prepared = false;
                handler.removeCallbacks(timeUpdate);
                failed(what, extra, "what=" + what + " extra=" + extra);
                // Returning true marks the error as handled, so MediaPlayer doesn't also call the
                // completion listener.
                return true;
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.removeCallbacks(timeUpdate);
                listener.onCompletion();
            }
        });
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                listener.onSeekComplete();
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                // Kept for getBufferPercentage, which getLoadingPercentage also returns.
                bufferPercent = percent;
                listener.onBufferUpdate(percent);
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                videoWidth = width;
                videoHeight = height;
                if (surface != null) {
                    // A new size triggers a new measure pass, so handleMeasure can fit the view to
                    // it.
                    surface.getSurfaceView().requestLayout();
                }
                listener.onVideoSizeChanged(width, height);
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    listener.onRenderedFirstFrame();
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    listener.onBufferingStart();
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    listener.onBufferingEnd();
                }
                return false;
            }
        });
    }

    private void attachSurface() {
        // Needs a player and a ready surface; an early call is harmless because prepare and
        // onSurfaceCreated both call this again.
        if (mediaPlayer == null || surface == null || !surface.isSurfaceReady()) {
            return;
        }
        // A TextureView is attached through a Surface made from its SurfaceTexture, any other view
        // through its SurfaceHolder.
        if (surface instanceof TextureView) {
            SurfaceTexture texture = ((TextureView) surface).getSurfaceTexture();
            if (texture != null) {
                mediaPlayer.setSurface(new Surface(texture));
            }
        } else {
            mediaPlayer.setDisplay(surface.getSurfaceHolder());
        }
    }

    @Override
    public void start() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
            // Removing before posting keeps a single position loop running when start is called
            // again during playback.
            handler.removeCallbacks(timeUpdate);
            handler.post(timeUpdate);
        }
    }

    @Override
    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
        }
        // The position loop is stopped even when nothing was playing.
        handler.removeCallbacks(timeUpdate);
    }

    @Override
    public void release() {
        // After release, the next prepare creates a new MediaPlayer, and the surface no longer
        // sends its events to this player.
        handler.removeCallbacks(timeUpdate);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        if (surface != null) {
            surface.clearCallBack();
        }
    }

    @Override
    public void reset() {
        // Keeps the MediaPlayer, so the next prepare reuses it.
        handler.removeCallbacks(timeUpdate);
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        prepared = false;
    }

    @Override
    public void replay() {
        // Here a replay only drops a seek still waiting for onPrepared.
        pendingSeek = 0;
    }

    @Override
    public void seekTo(int msec) {
        // Before preparation the position is only stored, and a later call replaces an earlier
        // one.
        if (prepared) {
            mediaPlayer.seekTo(msec);
        } else {
            pendingSeek = msec;
        }
    }

    @Override
    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void setVideoLayout(int layout) {
        this.layout = layout;
        // The new measure pass applies the mode through handleMeasure.
        if (surface != null) {
            surface.getSurfaceView().requestLayout();
        }
    }

    @Override
    public void setRenderViewLayoutParams(ViewGroup.LayoutParams params) {
        if (surface != null) {
            surface.getSurfaceView().setLayoutParams(params);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        if (surface != null) {
            surface.getSurfaceView().setBackgroundColor(color);
        }
    }

    @Override
    public int getSurfaceType() {
        return surfaceType;
    }

    @Override
    public Bitmap getCurrentFrame() {
        // Only a TextureView can return its frame as a Bitmap; a SurfaceView gives null.
        return surface instanceof TextureView ? ((TextureView) surface).getBitmap() : null;
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercent;
    }

    @Override
    public boolean isPlaying() {
        // release clears prepared when it drops the player, so checking prepared first keeps this
        // and the other guarded getters off a null mediaPlayer.
        return prepared && mediaPlayer.isPlaying();
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public boolean isSeekable() {
        // A duration of 0 or less, as MediaPlayer reports when none is known, counts as not
        // seekable.
        return prepared && mediaPlayer.getDuration() > 0;
    }

    @Override
    public boolean isVideoPlaying() {
        // A known video width tells video apart from sound-only playback.
        return isPlaying() && videoWidth > 0;
    }

    @Override
    public int getPlayerType() {
        return playerType;
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public MediaFormat getVideoFormat() {
        // The MIME type is only the generic "video"; the size is the last one reported.
        return videoWidth > 0 ? new MediaFormat("video", videoWidth, videoHeight) : null;
    }

    /**
     * Display mode 0 fits the video in the view with its aspect kept; mode 1 fills the view.
     */
    @Override
    public boolean handleMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Returning false leaves measuring to the view itself, as in fill mode or before the video
        // size is known.
        if (layout != 0 || videoWidth <= 0 || videoHeight <= 0) {
            return false;
        }
        // getDefaultSize uses the spec's size for AT_MOST or EXACTLY and the video's own size for
        // UNSPECIFIED.
        int width = View.getDefaultSize(videoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(videoHeight, heightMeasureSpec);
        // Compares aspect ratios by cross-multiplying. Example: a 1920x1080 video in a 1000x1000
        // view gives 1,920,000 > 1,080,000, so the height becomes 1000*1080/1920 = 562 and the
        // view is 1000x562.
        if (videoWidth * height > width * videoHeight) {
            height = width * videoHeight / videoWidth;
        } else {
            width = height * videoWidth / videoHeight;
        }
        surface.applyMeasuredSize(width, height);
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A new configuration can change the space available, so the view is measured again.
        if (surface != null) {
            surface.getSurfaceView().requestLayout();
        }
    }

    @Override
    public void onSurfaceCreated() {
        attachSurface();
    }

    @Override
    public void onSurfaceChanged() {
        listener.onSurfaceChanged();
    }

    @Override
    public void onSurfaceDestroyed() {
        // The display is dropped with its surface, and onSurfaceCreated attaches the next one.
        detachSurface();
    }
}
