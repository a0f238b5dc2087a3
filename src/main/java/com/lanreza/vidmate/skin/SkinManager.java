/*
 * Keeps a registry of listeners, which notifySkinChanged calls in the order they registered; a
 * listener registered twice is kept once.
 */
package com.lanreza.vidmate.skin;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the views on screen that the skin changed, so they repaint in it.
 */
public class SkinManager {

    public interface SkinAware {
        void onSkinChanged();
    }

    private static final SkinManager instance = new SkinManager();

    private final List<SkinAware> views = new ArrayList<>();

    public static SkinManager getInstance() {
        return instance;
    }

    public void register(SkinAware view) {
        if (!views.contains(view)) {
            views.add(view);
        }
    }

    public void unregister(SkinAware view) {
        views.remove(view);
    }

    public void notifySkinChanged() {
        // Iterates over a copy, so a listener may register or unregister during its own callback.
        for (SkinAware view : new ArrayList<>(views)) {
            view.onSkinChanged();
        }
    }
}
