/*
 * Builds all its content from popup_window in the constructor, with the TransparentDialog theme,
 * so it is ready once created. Both buttons share one click listener that passes on the view that
 * was tapped, and every dismissal reaches the config's onDismiss.
 */
package com.lanreza.vidmate.widgets.popup;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lanreza.vidmat.R;

/**
 * A dialog with a message and two buttons, as its PopupConfig says.
 */
public class PopupWindow extends Dialog {

    public PopupWindow(final PopupConfig config) {
        super(config.context, R.style.TransparentDialog);
        // requestWindowFeature has to come before setContentView, or the window throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_window);
        setCancelable(config.cancelable);
        ((TextView) findViewById(R.id.pop_window_message)).setText(config.message);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clickListener is not checked for null, so the config must supply one. A button
                // click does not close the dialog by itself; the listener has to dismiss it.
                config.clickListener.onClick(PopupWindow.this, v);
            }
        };
        TextView left = (TextView) findViewById(R.id.pop_window_btn_left_id);
        left.setText(config.leftButtonText);
        left.setOnClickListener(click);
        TextView right = (TextView) findViewById(R.id.pop_window_btn_right_id);
        right.setText(config.rightButtonText);
        right.setOnClickListener(click);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                config.clickListener.onDismiss(PopupWindow.this);
            }
        });
    }
}
