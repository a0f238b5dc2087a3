package com.ixnobex.library.player.a;

import android.view.ViewGroup;

/**
 * Holds the one controller view laid over a player container.
 */
public class ControllerHost {

    private ViewGroup container;
    private ControllerView view;

    public ControllerHost(ViewGroup container) {
        this.container = container;
    }

    /** Lays this view over the player, in place of any other. */
    public void setView(ControllerView view) {
        removeView();
        this.view = view;
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Takes the view off the player. */
    public void removeView() {
        if (view != null) {
            container.removeView(view);
            view = null;
        }
    }

    public ControllerView getView() {
        return view;
    }

    /** Lets the container go. */
    public void release() {
        removeView();
        container = null;
    }
}
