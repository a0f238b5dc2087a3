package com.ixnobex.library.player.a;

import android.content.Context;
import android.widget.FrameLayout;

import com.ixnobex.library.player.f.ClosedCaption;

/**
 * The controls laid over the player; MediaPlayerCore tells it each state. Each does nothing
 * unless overridden.
 */
public abstract class ControllerView extends FrameLayout {

    public ControllerView(Context context) {
        super(context);
    }

    /** Prepared. */
    public void setPreparedState() {
    }

    /** Playing. */
    public void setPlayState() {
    }

    /** Paused. */
    public void setPauseState() {
    }

    /** About to play from a new position. */
    public void onPlayFromPosition() {
    }

    /** Replaying. */
    public void setRePlayState() {
    }

    /** Buffering started. */
    public void onBufferingStart() {
    }

    /** Buffering ended. */
    public void onBufferingEnd() {
    }

    /** First frame shown. */
    public void onRenderedFirstFrame() {
    }

    /** The captions of the media. */
    public void setClosedCaption(ClosedCaption closedCaption) {
    }

    /** Buffered percent. */
    public void onBufferUpdate(int percent) {
    }

    /** Error. */
    public void setPlayErrState() {
    }

    /** Completed. */
    public void setCompleteState() {
    }

    /** Initial state. */
    public void setInitState() {
    }

    /** Preparing. */
    public void setPreparingState() {
    }
}
