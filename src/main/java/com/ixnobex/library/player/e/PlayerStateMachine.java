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
    public void a(int event) {
        switch (event) {
            case 4097:
                b(0);
                core.setInitState();
                break;
            case 12289:
                if (state == 0 || state == 5 || state == 6) {
                    b(1);
                    core.setPreparingState();
                }
                break;
            case 4099:
                if (state == 1) {
                    b(2);
                    core.setPreparedState();
                }
                break;
            case 4098:
                if (state == 2) {
                    b(3);
                    core.setPlayState();
                }
                break;
            case 12290:
                if (state == 2 || state == 4) {
                    b(3);
                    core.setPlayState();
                }
                break;
            case 12291:
                if (state == 3) {
                    b(4);
                    core.setPauseState();
                }
                break;
            case 4100:
            case 8193:
                b(6);
                core.setPlayErrState();
                break;
            case 4101:
                b(5);
                core.setCompleteState();
                break;
            case 12293:
                b(0);
                break;
            case 12294:
                if (state >= 3 && state <= 5) {
                    b(3);
                    core.setRePlayState();
                }
                break;
            default:
                break;
        }
    }

    public void a(boolean buffering) {
        this.buffering = buffering;
    }

    /** The current state. */
    public int a() {
        return state;
    }

    /** The state before it. */
    public int b() {
        return prevState;
    }

    /** Moves to this state. */
    public void b(int state) {
        prevState = this.state;
        this.state = state;
    }

    /** Whether the player is buffering. */
    public boolean c() {
        return buffering;
    }
}
