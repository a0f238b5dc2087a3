package com.lanreza.vidmate.ui.offlinevideos.card;

/**
 * What a card asks of the screen that holds it.
 */
public interface CardActionCallback {
    /**
     * Whether the control strip under the card's picture is showing; it then takes no drags.
     */
    boolean isControlLayoutShown();
}
