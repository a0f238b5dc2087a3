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
    public void A() {
    }

    /** Playing. */
    public void B() {
    }

    /** Paused. */
    public void C() {
    }

    /** About to play from a new position. */
    public void G() {
    }

    /** Replaying. */
    public void X() {
    }

    /** Buffering started. */
    public void Y() {
    }

    /** Buffering ended. */
    public void Z() {
    }

    /** First frame shown. */
    public void aa() {
    }

    /** The captions of the media. */
    public void b(ClosedCaption closedCaption) {
    }

    /** Buffered percent. */
    public void i(int percent) {
    }

    /** Error. */
    public void j() {
    }

    /** Completed. */
    public void l() {
    }

    /** Initial state. */
    public void y() {
    }

    /** Preparing. */
    public void z() {
    }
}
