/*
 * A FrameLayout that tells an AttachStateListener when it is attached to or detached from a
 * window. From API level 12 the report comes from a registered OnAttachStateChangeListener; below
 * that it comes from the onAttachedToWindow and onDetachedFromWindow overrides, so only one path
 * runs on a given platform. Both paths share the attached flag, so an attach is reported only
 * while not attached and a detach only while attached.
 */
package com.lanreza.vidmate.media.plyer.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class FullScreenContainer extends FrameLayout {
    private AttachStateListener listener;

    public FullScreenContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private boolean attached;

    /**
     * Each call adds one more platform listener, and all of them read the current listener field
     * and the shared flag, so one attach still gives a single onAttached call. Registering while
     * already attached reports nothing until the next attach.
     */
    public void setOnAttachStateChangeListener(AttachStateListener l) {
        listener = l;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (listener != null && !attached) {
                        attached = true;
                        listener.onAttached(FullScreenContainer.this);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (listener != null && attached) {
                        attached = false;
                        listener.onDetached(FullScreenContainer.this);
                    }
                }
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The version check keeps this path silent on versions where the platform listener already
        // reports the attach.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1 && listener != null && !attached) {
            attached = true;
            listener.onAttached(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1 && listener != null && attached) {
            attached = false;
            listener.onDetached(this);
        }
    }

    public interface AttachStateListener {
        void onAttached(View root);

        void onDetached(View root);
    }
}
