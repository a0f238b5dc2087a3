package com.lanreza.vidmate.skin.listener;

/**
 * A screen that applies the skin itself; BaseSkinFragmentActivity calls it when the skin changed.
 */
public interface SkinAware {
    void refreshSkin();
}
