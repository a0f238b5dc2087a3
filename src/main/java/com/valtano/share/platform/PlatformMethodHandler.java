package com.valtano.share.platform;

import android.content.Intent;

import com.valtano.share.action.Action;

/**
 * Carries out a platform's actions.
 */
public abstract class PlatformMethodHandler<P extends Platform> {
    protected final P platform;

    public PlatformMethodHandler(P platform) {
        this.platform = platform;
    }

    /**
     * Starts the action; false when this handler can't do it.
     */
    public abstract boolean handle(Action action);

    /**
     * The result of an app the handler started for its action.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }
}
