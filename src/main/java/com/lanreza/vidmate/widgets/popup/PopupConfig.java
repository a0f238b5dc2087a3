package com.lanreza.vidmate.widgets.popup;

import android.content.Context;

/**
 * What a popup shows: a message and two buttons, with the listener for their clicks.
 */
public class PopupConfig {
    public Context context;
    public String message;
    public boolean cancelable;
    public String leftButtonText;
    public String rightButtonText;
    public PopupClickListener clickListener;
}
