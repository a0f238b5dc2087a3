package com.ixnobex.library.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixnobex.library.player.a.ControllerHost;
import com.ixnobex.library.player.a.ControllerView;
import com.ixnobex.library.player.b.MediaFormat;
import com.ixnobex.library.player.d.SurfacePlayer;
import com.ixnobex.library.player.e.PlayerStateMachine;
import com.ixnobex.library.player.f.ClosedCaption;
import com.ixnobex.library.player.f.MediaEventListener;
import com.ixnobex.library.player.f.TimedTextThread;
import com.ixnobex.library.player.h.PlayerInit;
import com.ixnobex.library.player.h.PlayerTypes;
import com.ixnobex.library.player.i.WebPlayerDelegate;
import com.ixnobex.library.player.i.WebViewPlayer;
import com.ixnobex.library.player.surface.PlayerSurface;
import com.ixnobex.library.player.util.Logger;
import com.player.library.R;

import java.lang.ref.WeakReference;
import java.util.Map;

public class MediaPlayerCore extends FrameLayout implements PlayerEventListener, MediaEventListener {

    private static final String TAG = "QT_" + MediaPlayerCore.class.getSimpleName();

    /**
     * Holds the core weakly so queued messages do not keep a detached view alive; messages that
     * arrive after it is collected are ignored.
     */
    private static class MessageHandler extends Handler {

        private WeakReference<MediaPlayerCore> core;

        private MessageHandler(MediaPlayerCore core) {
            this.core = new WeakReference<>(core);
        }

        @Override
        public void handleMessage(Message msg) {
            MediaPlayerCore mediaPlayer = core.get();
            if (mediaPlayer == null) {
                return;
            }
            switch (msg.what) {
                // start render
                case 9:
                    // A pending "close video" (8) is dropped so a render that has just started is
                    // not blacked out by an older close request.
                    removeMessages(8);
                    if (mediaPlayer.player != null) {
                        mediaPlayer.player.setBackgroundColor(Color.TRANSPARENT);
                    }
                    break;

                case 8: // close video
                    if (mediaPlayer.player != null) {
                        mediaPlayer.player.setBackgroundColor(Color.BLACK);
                    }
                    break;

                case 16:
                    // Captions are pushed to the controller only once the media can seek and a
                    // controller exists; both onPrepared() and parserResult() post message 16, so
                    // whichever comes last delivers them.
                    if (!mediaPlayer.isSeekable() || mediaPlayer.getControllerView() == null) {
                        return;
                    }

                    if (mediaPlayer.closedCaption != null) {
                        mediaPlayer.getControllerView().setClosedCaption(mediaPlayer.closedCaption);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    private Context context;
    private VideoPlayer player = null;
    private PlayerStateMachine stateMachine;
    protected MessageHandler handler;
    private MediaPlayerCallback callback;
    private ControllerHost controllerHost;

    public String mediaUrls[];
    private TimedTextThread timedTextThread;
    public ClosedCaption closedCaption;

    public MediaPlayerCore(Context context) {
        super(context);
        init(context);
    }

    public MediaPlayerCore(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        PlayerInit.init(context);
        handler = new MessageHandler(this);
        setBackgroundColor(this.context.getResources().getColor(R.color.player_core_bg));
    }

    public void setMediaPlayerCallback(MediaPlayerCallback callback) {
        Logger.debug(TAG, "setMediaPlayerCallback");
        this.callback = callback;
    }

    /**
     * create player by nonSurface(without render view)
     */
    public void createByNonSurface(int playerType) {
        Logger.debug(TAG, "createByNonSurface playerType=" + playerType);
        createPlayer(playerType, -1);
    }

    /**
     * Creates the player and its render view.
     *
     * @param playerType  player implementation type
     * @param surfaceType render surface type, -1 for none
     */
    public void createPlayer(int playerType, int surfaceType) {
        Logger.debug(TAG, "create playerType=" + playerType + " surfaceType=" + surfaceType);
        // A previous web player is torn down before a new one replaces it; a surface player is not
        // released here, so closePlayer() should be called first when switching away from one.
        if (player instanceof WebViewPlayer) {
            player.destroy();
        }
        // only for Web load URL
        if (playerType >= 2000) {
            WebViewPlayer webPlayer = new WebViewPlayer(context);
            WebPlayerDelegate webPlayerDelegate = webPlayer.createDelegate(this);
            if (webPlayerDelegate != null) {
                View webView = webPlayerDelegate.getView();
                if (webView != null) {
                    // The web view may still be attached to an earlier parent, and adding a view
                    // that already has a parent throws, so it is detached first.
                    if (webView.getParent() != null) {
                        ((ViewGroup) webView.getParent()).removeView(webView);
                    }
                    // Index 0 keeps the render view beneath any controller views added later.
                    addView(webView, 0);
                }
            }
            player = webPlayer;
        } else {
            SurfacePlayer surfacePlayer = new SurfacePlayer(context);
            surfacePlayer.setListener(this);
            surfacePlayer.createSurface(playerType, surfaceType);
            // The surface starts black and turns transparent only after message 9 arrives
            // following setPlayState().
            surfacePlayer.setBackgroundColor(Color.BLACK);
            View renderView = surfacePlayer.getRenderView();
            if (renderView != null) {
                addView(renderView, 0);
            }
            player = surfacePlayer;
        }
        // create UI
        if (surfaceType != -1) {
            if (controllerHost == null) {
                controllerHost = new ControllerHost(this);
            }
        }

        // A new state machine is made on every create, so any state from an earlier player is
        // dropped.
        stateMachine = new PlayerStateMachine(this);
        stateMachine.handleEvent(4097);
    }

    /**
     * add UI to Player
     */
    public void addControllerView(ControllerView view) {
        Logger.debug(TAG, "addControllerView");
        if (controllerHost != null) {
            controllerHost.setView(view);
        }
    }

    /**
     * remove UI
     */
    public void removeControllerView() {
        Logger.debug(TAG, "removeControllerView");
        if (controllerHost != null) {
            controllerHost.removeView();
        }
    }

    public ControllerView getControllerView() {
        if (controllerHost != null) {
            return controllerHost.getView();
        }
        return null;
    }

    /**
     * Sets the video display mode.
     */
    public void setVideoLayout(int layout) {
        Logger.debug(TAG, "setVideoLayout mode=" + layout);
        if (player != null) {
            player.setVideoLayout(layout);
        }
    }

    /**
     * set playView size
     */
    public void setVideoAreaSize(int w, int h) {
        Logger.debug(TAG, "setVideoAreaSize w=" + w + " h=" + h);
        if (player == null) {
            return;
        }
        // Resizes this container and the player view to the same size, with the player view
        // centred in it.
        setLayoutParams(new LayoutParams(w, h));

        LayoutParams playViewLayoutParam = new LayoutParams(w, h);
        playViewLayoutParam.gravity = Gravity.CENTER;
        player.setRenderViewLayoutParams(playViewLayoutParam);
    }

    /**
     * Sets the media URLs to play.
     */
    public void setMediaUrl(String[] mediaUrl) {
        Logger.debug(TAG, "setMediaUrl urls=" + mediaUrl);
        this.mediaUrls = mediaUrl;
    }

    public String[] getMediaUrl() {
        Logger.debug(TAG, "getMediaUrl mMediaUrl=" + mediaUrls);
        return mediaUrls;
    }

    /***
     * set headers if get url need header
     */
    public void setHttpHeaders(Map<String, String> headers) {
        Logger.debug(TAG, "setHttpHeaders headers=" + headers);
        if (player != null) {
            player.setHttpHeaders(headers);
        }
    }

    /**
     * remove playView
     */
    public void removeVideoView() {
        Logger.debug(TAG, "removeVideoView");
        if (player != null) {
            player.pause();
        }
        if (stateMachine != null) {
            // The player is told to stop first and then the state machine is informed, so the
            // machine sees a halted player.
            stateMachine.handleEvent(12293);
        }
        if (player instanceof SurfacePlayer) {
            ((SurfacePlayer) player).detachSurface();
        }
    }

    /**
     * start play
     */
    public void start() {
        Logger.debug(TAG, "start");
        if (stateMachine != null) {
            stateMachine.handleEvent(12290);
        }
    }

    /**
     * pause
     */
    public void pause() {
        Logger.debug(TAG, "pause");
        if (stateMachine != null) {
            stateMachine.handleEvent(12291);
        }
    }

    /**
     * clear
     */
    public void destroy() {
        Logger.debug(TAG, "destroy");

        // Teardown order: the UI is removed first, then playback is paused, then the player is
        // released, then the state is reset and pending messages are cleared, so no queued message
        // reaches a released player.
        removeControllerView();
        if (controllerHost != null) {
            controllerHost.release();
            controllerHost = null;
        }
        if (stateMachine != null) {
            stateMachine.handleEvent(12291);
        }
        closePlayer();
        if (stateMachine != null) {
            stateMachine.handleEvent(4097);
            stateMachine.setBuffering(false);
        }
        if (handler != null) {
            // A null token clears every pending render, close and caption message.
            handler.removeCallbacksAndMessages(null);
        }
        removeAllViews();
        // After this the instance cannot be created again, because init() is not called a second
        // time and createPlayer() would pass a null context.
        context = null;
    }

    /**
     * Releases the player and removes its render view.
     */
    public void closePlayer() {
        Logger.debug(TAG, "closePlayer");
        if (player != null) {
            player.release();
            player = null;
        }

        // Only a PlayerSurface at index 0 is removed; a web view added by createPlayer() stays
        // until removeAllViews().
        if (getChildAt(0) instanceof PlayerSurface) {
            removeViewAt(0);
        }
    }

    /**
     * @param msec position to start playing from
     */
    public void play(int msec) {
        Logger.debug(TAG, "play msec=" + msec);

        // Any current playback is paused and reset before the player seeks to msec, and the
        // machine then returns to 4097 before the new play request.
        if (stateMachine != null) {
            stateMachine.handleEvent(12291);
        }

        if (player != null) {
            player.reset();
            if (player instanceof SurfacePlayer) {
                ((SurfacePlayer) player).reattachSurface();
            }
            player.seekTo(msec);
        }

        if (stateMachine != null) {
            stateMachine.handleEvent(4097);
        }

        if (getControllerView() != null) {
            getControllerView().onPlayFromPosition();
        }

        startPlay();
    }

    public void rePlay() {
        Logger.debug(TAG, "rePlay");
        if (stateMachine != null) {
            stateMachine.handleEvent(12294);
        }
    }

    /**
     * @param mSec seekTo MSec
     */
    public void seekTo(int mSec) {
        Logger.debug(TAG, "seekTo msec=" + mSec);
        // before seek action
        if (callback != null && isSeekable()) {
            callback.onBeforeSeek(mSec, getCurrentPosition());
        }
        if (player != null) {
            player.seekTo(mSec);
        }
    }

    public int getDuration() {
        if (player != null) {
            return player.getDuration();
        }
        return 0;
    }

    public int getCurrentPosition() {
        if (player != null) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    public boolean isBuffering() {
        Logger.debug(TAG, "isBuffering");
        return stateMachine != null && stateMachine.isBuffering();
    }

    /**
     * system buffer percent
     */
    public int getBufferPercentage() {
        if (player != null) {
            return player.getBufferPercentage();
        }
        return 0;
    }

    /**
     * preload buffer percent
     */
    public int getLoadingPercentage() {
        if (player != null) {
            return player.getLoadingPercentage();
        }
        return 0;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public boolean isPrepared() {
        return player != null && player.isPrepared();
    }

    public boolean isVideoPlaying() {
        return player != null && player.isVideoPlaying();
    }

    public boolean isSeekable() {
        return player != null && player.isSeekable();
    }

    public int getPlayerType() {
        Logger.debug(TAG, "getPlayerType");
        if (player != null) {
            return player.getPlayerType();
        }
        return -1;
    }

    public Bitmap getCurrentFrame() {
        Logger.debug(TAG, "getCurrentFrame");
        if (player != null) {
            return player.getCurrentFrame();
        }
        return null;
    }

    public boolean isWebViewPlay() {
        Logger.debug(TAG, "isWebViewPlay");
        return player instanceof WebViewPlayer;
    }

    public int getSurfaceType() {
        Logger.debug(TAG, "getSurfaceType");
        if (player != null) {
            return player.getSurfaceType();
        }
        return -1;
    }

    public int getVideoWidth() {
        if (player != null) {
            return player.getVideoWidth();
        }
        return 0;
    }

    public int getVideoHeight() {
        if (player != null) {
            return player.getVideoHeight();
        }
        return 0;
    }

    public void setInitState() {
        Logger.debug(TAG, "setInitState");
        if (getControllerView() != null) {
            getControllerView().setInitState();
        }
    }

    /**
     * play core
     */
    public void setPreparingState() {
        Logger.debug(TAG, "setPreparingState");
        if (getControllerView() != null) {
            getControllerView().setPreparingState();
        }
        // do play
        playVideo();
    }

    public void setPreparedState() {
        Logger.debug(TAG, "setPreparedState");
        if (getControllerView() != null) {
            getControllerView().setPreparedState();
        }
        if (stateMachine != null) {
            stateMachine.handleEvent(4098);
        }
    }

    public void setPlayState() {
        Logger.debug(TAG, "setPlayState");

        if (player == null) {
            return;
        }

        player.start();

        if (handler != null) {
            handler.removeMessages(9);
            // Resets the transparency timer on each play: the surface is cleared to transparent
            // 100 ms after play, and repeated play calls restart that delay instead of stacking
            // messages.
            handler.sendEmptyMessageDelayed(9, 100);
        }

        // Type 2001 skips the controller and callback notification here; for that type the play
        // notice comes through onWebViewPlaying() instead.
        if (player.getPlayerType() != PlayerTypes.WEB) {
            if (getControllerView() != null) {
                getControllerView().setPlayState();
            }
            if (callback != null) {
                callback.onPlaying();
            }
        }
    }

    public void setPauseState() {
        Logger.debug(TAG, "setPauseState");

        if (player == null) {
            return;
        }

        player.pause();

        // Same rule as setPlayState(): type 2001 reports pause through onWebViewPause(), so it is
        // not reported twice.
        if (player.getPlayerType() != PlayerTypes.WEB) {
            if (getControllerView() != null) {
                getControllerView().setPauseState();
            }
            if (callback != null) {
                callback.onPaused();
            }
        }
    }

    public void setPlayErrState() {
        Logger.debug(TAG, "setPlayErrState");
        if (getControllerView() != null) {
            getControllerView().setPlayErrState();
        }
    }

    public void setCompleteState() {
        Logger.debug(TAG, "setCompleteState");
        if (getControllerView() != null) {
            getControllerView().setCompleteState();
        }
    }

    public void setRePlayState() {
        Logger.debug(TAG, "setRePlayState");

        if (player != null && player.getPlayerType() != PlayerTypes.WEB) {
            player.replay();
            player.seekTo(0);
            player.start();
            if (handler != null) {
                handler.removeMessages(9);
                handler.sendEmptyMessageDelayed(9, 100);
            }
            if (callback != null) {
                callback.onPlaying();
            }
        } else {
            if (player != null) {
                player.replay();
            }

            if (handler != null) {
                handler.removeMessages(9);
                handler.sendEmptyMessageDelayed(9, 100);
            }

            if (callback != null) {
                callback.onPlaying();
            }
        }

        if (getControllerView() != null) {
            getControllerView().setRePlayState();
        }
    }

    @Override
    public void onWebViewPlaying() {
        Logger.debug(TAG, "onWebViewPlaying");
        if (getControllerView() != null) {
            getControllerView().setPlayState();
        }
        if (callback != null) {
            callback.onPlaying();
        }
        // Brings the state machine to state 3 only when it is not already there, so a repeated
        // playing event from the web view does not trigger a second transition.
        if (stateMachine != null && stateMachine.getState() != 3) {
            stateMachine.setState(3);
        }
    }

    @Override
    public void onWebViewPause() {
        Logger.debug(TAG, "onWebViewPause");
        if (getControllerView() != null) {
            getControllerView().setPauseState();
        }
        if (callback != null) {
            callback.onPaused();
        }
    }

    @Override
    public void onBufferingStart() {
        Logger.debug(TAG, "onMediaInfoBufferingStart");
        if (stateMachine != null) {
            stateMachine.setBuffering(true);
        }
        if (getControllerView() != null) {
            getControllerView().onBufferingStart();
        }
        if (callback != null) {
            callback.onBufferingStart();
        }
    }

    @Override
    public void onBufferingEnd() {
        Logger.debug(TAG, "onMediaInfoBufferingEnd");
        if (stateMachine != null) {
            stateMachine.setBuffering(false);
        }
        if (getControllerView() != null) {
            getControllerView().onBufferingEnd();
        }
        if (callback != null) {
            callback.onBufferingEnd();
        }
    }

    @Override
    public void onBufferUpdate(int percent) {
        if (getControllerView() != null) {
            getControllerView().onBufferUpdate(percent);
        }
        if (callback != null) {
            callback.onBufferUpdate(percent);
        }
    }

    @Override
    public void onTimeUpdate(int currentTime) {
        if (callback != null) {
            callback.onTimeUpdate(currentTime);
        }
    }

    @Override
    public void onPrepared(int duration) {
        Logger.debug(TAG, "onPrepared");
        if (stateMachine != null) {
            stateMachine.handleEvent(4099);
        }
        if (callback != null) {
            callback.onPrepared(duration);
            // The first frame is reported here only for player types that
            // PlayerTypes.reportsFirstFrame() rejects; for the others it arrives through
            // onRenderedFirstFrame().
            if (!PlayerTypes.reportsFirstFrame(getPlayerType())) {
                callback.onRenderedFirstFrame();
            }
        }
        if (handler != null) {
            handler.removeMessages(16);
            handler.sendEmptyMessage(16);
        }
    }


    @Override
    public void onVideoSizeChanged(int width, int height) {
        Logger.info(TAG, "onVideoSizeChanged width=" + width + " height=" + height);
        if (callback != null) {
            callback.onVideoSizeChanged(width, height);
        }
    }

    @Override
    public void onRenderedFirstFrame() {
        Logger.debug(TAG, "onRenderedFirstFrame");
        if (getControllerView() != null) {
            getControllerView().onRenderedFirstFrame();
        }
        if (callback != null) {
            callback.onRenderedFirstFrame();
        }
    }

    @Override
    public boolean onError(int errCode, int errType, String errorMsg) {
        Logger.debug(TAG, "onError");
        if (stateMachine != null) {
            stateMachine.handleEvent(4100);
        }
        if (callback != null) {
            callback.onError(errCode, errType, errorMsg);
        }
        // Always reports the error as handled.
        return true;
    }

    @Override
    public void onVM3U8Info(int segCount, int duration) {
        Logger.debug(TAG, "onVM3U8Info");
        if (callback != null) {
            callback.onVM3U8Info(segCount, duration);
        }
    }

    @Override
    public void onCompletion() {
        Logger.debug(TAG, "onCompletion");
        if (stateMachine != null) {
            stateMachine.handleEvent(4101);
        }
        if (callback != null) {
            callback.onCompletion();
        }
    }

    public void addTimedTextSource(String data, String charset, String mimeType) {
        Logger.debug(TAG, "addTimedTextSource path=" + data);
        // A new source cancels any parse still running and drops the old captions, so results from
        // a stale thread are not shown; an empty path just clears the captions.
        if (timedTextThread != null) {
            timedTextThread.interrupt();
            timedTextThread = null;
        }

        closedCaption = null;

        if (TextUtils.isEmpty(data)) {
            return;
        }
        timedTextThread = new TimedTextThread(context, data, charset, mimeType, this);

        // Runs as a daemon so a parse that is still running does not keep the process alive; the
        // result comes back through parserResult().
        try {
            timedTextThread.setDaemon(true);
            timedTextThread.start();
        } catch (IllegalThreadStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void parserResult(ClosedCaption closedCaption) {
        Logger.debug(TAG, "parserResult");
        this.closedCaption = closedCaption;

        if (handler != null) {
            handler.removeMessages(16);
            handler.sendEmptyMessage(16);
        }
    }

    public ClosedCaption getCC() {
        Logger.debug(TAG, "getCC");
        return closedCaption;
    }

    @Override
    public int getCurrState() {
        if (stateMachine != null) {
            return stateMachine.getState();
        }
        return -1;
    }

    public int getPrevState() {
        Logger.debug(TAG, "getPrevState");
        if (stateMachine != null) {
            return stateMachine.getPrevState();
        }
        return -1;
    }

    @Override
    public void onSurfaceChanged() {
        Logger.debug(TAG, "onSurfaceChanged");

        if (callback != null) {
            callback.onSurfaceChanged();
        }
    }

    @Override
    public void onSeekComplete() {
        Logger.debug(TAG, "onSeekComplete");
        if (callback != null) {
            callback.onSeekComplete();
        }
    }

    @Override
    public boolean isVidAvailable() {
        Logger.debug(TAG, "isVid");
        return callback != null && callback.isVidAvailable();
    }

    @Override
    public boolean isApolloInstalled() {
        Logger.debug(TAG, "isApolloInstall");
        return callback != null && callback.isApolloInstalled();
    }

    /**
     * Called when data transfer for playback starts.
     */
    @Override
    public void onTransferStart(boolean isP2P, String playUrl) {
        Logger.debug(TAG, "onTransferStart isNetwork=" + isP2P + " scheme=" + playUrl);

        if (callback != null) {
            callback.onTransferStart(isP2P, playUrl);
        }
    }

    public MediaFormat getVideoFormat() {
        if (player != null) {
            return player.getVideoFormat();
        }
        return null;
    }

    public MediaFormat getAudioFormat() {
        if (player != null) {
            return player.getAudioFormat();
        }
        return null;
    }

    /**
     * play request
     */
    private void startPlay() {
        Logger.debug(TAG, "startPlay");
        if (stateMachine != null) {
            stateMachine.handleEvent(12289);
        }
    }

    /**
     * play init
     * VideoPlayer Prepare
     * VideoPlayer Start
     */
    private void playVideo() {
        Logger.debug(TAG, "playVideo url = " + (mediaUrls != null && mediaUrls.length != 0 ? mediaUrls[0] : null));

        // Having no URLs, or no player, drives the state machine to 8193 instead of starting
        // playback.
        if (mediaUrls == null || mediaUrls.length == 0) {
            if (stateMachine != null) {
                stateMachine.handleEvent(8193);
            }
            return;
        }

        if (player != null) {
            // Only the first URL is logged, but the whole array is handed to the player.
            player.setMediaUrls(mediaUrls);
            player.prepare();
        } else {
            if (stateMachine != null) {
                stateMachine.handleEvent(8193);
            }
        }
    }
}
