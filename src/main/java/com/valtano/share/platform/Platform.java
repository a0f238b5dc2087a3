package com.valtano.share.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valtano.share.action.Action;
import com.valtano.share.action.ActionRet;
import com.valtano.share.framework.exception.NineappsCommonException;
import com.valtano.share.net.AbstractException;
import com.valtano.share.platform.page.PlatformAssistActivity;
import com.valtano.share.platform.page.PlatformAssistFragment;

/**
 * A place to share to. share() opens the assist page, whose fragment runs the action through the
 * platform's handler once it shows; the result, a cancel or an error goes to the listener and
 * closes the page.
 */
public abstract class Platform {

    public interface Listener {
        void onResult(ActionRet.Result result);

        void onCancel();

        void onError(AbstractException e);
    }

    /**
     * What the platform works with: the app's context and its id on the platform.
     */
    public static class Configuration {
        public final Context context;
        public final String appId;

        public Configuration(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }
    }

    private final Configuration configuration;
    private PlatformAssistFragment assistFragment;
    private Action currentAction;
    private String tagId;
    private Listener listener;

    protected Platform(Configuration configuration) {
        this.configuration = configuration;
    }

    public abstract int getPlatformKey();

    protected abstract PlatformMethodHandler<?> getMethodHandler();

    public Configuration getConfiguration() {
        return configuration;
    }

    public void share(Context context, Action action, String tagId, Listener listener) {
        this.currentAction = action;
        this.tagId = tagId;
        this.listener = listener;
        PlatformAssistActivity.start(context, getPlatformKey());
    }

    /**
     * Runs the current action; one the handler refuses is reported as an error.
     */
    public void runCurrentAction() {
        if (currentAction != null && !getMethodHandler().handle(currentAction)) {
            onError(new NineappsCommonException(getClass().getSimpleName(), 22001, "action not supported"));
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getMethodHandler().onActivityResult(requestCode, resultCode, data);
    }

    public PlatformAssistFragment getAssistFragment() {
        if (assistFragment == null) {
            assistFragment = new PlatformAssistFragment();
            assistFragment.setPlatform(this);
        }
        return assistFragment;
    }

    /**
     * The assist page, on which the platform's dialogs show.
     */
    public Activity getActivity() {
        return getAssistFragment().getActivity();
    }

    public Action getCurrentAction() {
        return currentAction;
    }

    public String getTagId() {
        return tagId;
    }

    public void onResult(ActionRet.Result result) {
        Listener l = finish();
        if (l != null) {
            l.onResult(result);
        }
    }

    public void onCancel() {
        Listener l = finish();
        if (l != null) {
            l.onCancel();
        }
    }

    public void onError(AbstractException e) {
        Listener l = finish();
        if (l != null) {
            l.onError(e);
        }
    }

    private Listener finish() {
        Listener l = listener;
        listener = null;
        currentAction = null;
        if (assistFragment != null && assistFragment.getActivity() != null) {
            assistFragment.getActivity().finish();
        }
        assistFragment = null;
        return l;
    }
}
