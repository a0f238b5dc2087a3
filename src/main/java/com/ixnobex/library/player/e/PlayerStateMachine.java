package com.ixnobex.library.player.e;

import com.ixnobex.library.player.MediaPlayerCore;

/**
 * The play states of a MediaPlayerCore, moved by its events; each move sets the core's matching
 * state. States: 0 initial, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 completed, 6 error.
 * Events: 4097 reset, 4098 start after prepare, 4099 prepared, 4100 error, 4101 completed,
 * 8193 nothing to play, 12289 play request, 12290 start, 12291 pause, 12293 stop, 12294 replay.
 */
public class PlayerStateMachine {

    private final MediaPlayerCore core;
    private int state;
    private int prevState;
    private boolean buffering;

    public PlayerStateMachine(MediaPlayerCore core) {
        this.core = core;
    }

    /** Handles one event; an event that doesn't fit the state is ignored. */
    public void handleEvent(int event) {
        switch (event) {
            case 4097:
                setState(0);
                core.setInitState();
                break;
            case 12289:
                if (state == 0 || state == 5 || state == 6) {
                    setState(1);
                    core.setPreparingState();
                }
                break;
            case 4099:
                if (state == 1) {
                    setState(2);
                    core.setPreparedState();
                }
                break;
            case 4098:
                if (state == 2) {
                    setState(3);
                    core.setPlayState();
                }
                break;
            case 12290:
                if (state == 2 || state == 4) {
                    setState(3);
                    core.setPlayState();
                }
                break;
            case 12291:
                if (state == 3) {
                    setState(4);
                    core.setPauseState();
                }
                break;
            case 4100:
            case 8193:
                setState(6);
                core.setPlayErrState();
                break;
            case 4101:
                setState(5);
                core.setCompleteState();
                break;
            case 12293:
                setState(0);
                break;
            case 12294:
                if (state >= 3 && state <= 5) {
                    setState(3);
                    core.setRePlayState();
                }
                break;
            default:
                break;
        }
    }

    public void setBuffering(boolean buffering) {
        this.buffering = buffering;
    }

    /** The current state. */
    public int getState() {
        return state;
    }

    /** The state before it. */
    public int getPrevState() {
        return prevState;
    }

    /** Moves to this state. */
    public void setState(int state) {
        prevState = this.state;
        this.state = state;
    }

    /** Whether the player is buffering. */
    public boolean isBuffering() {
        return buffering;
    }
}
