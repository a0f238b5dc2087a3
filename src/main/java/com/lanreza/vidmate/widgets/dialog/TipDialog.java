package com.lanreza.vidmate.widgets.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A tip with one button that closes it.
 */
public class TipDialog {

    public static AlertDialog create(Context context, String title, String message, String button) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(button, null).create();
    }
}
