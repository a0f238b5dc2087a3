/*
 * Builds a PopupWindow from the config and shows it at once.
 */
package com.lanreza.vidmate.widgets.popup;

public class PopupManager {

    public static void show(PopupConfig config) {
        new PopupWindow(config).show();
    }
}
