package com.lanreza.vidmate.widgets.popup;

import android.view.View;

public interface PopupClickListener {
    void onDismiss(PopupWindow popupWindow);

    /** view is the button clicked: pop_window_btn_left_id or pop_window_btn_right_id. */
    void onClick(PopupWindow popupWindow, View view);
}
