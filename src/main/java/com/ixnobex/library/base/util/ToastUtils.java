/*
 * Shows a short toast, from either a string resource id or literal text; both overloads use
 * Toast.LENGTH_SHORT.
 */
package com.ixnobex.library.base.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void show(Context context, int textId) {
        Toast.makeText(context, textId, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
