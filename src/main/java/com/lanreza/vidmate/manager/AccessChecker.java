package com.lanreza.vidmate.manager;

import android.content.Context;

import com.ixnobex.library.base.util.ToastUtils;
import com.lanreza.vidmat.R;

/**
 * Stops launches that restricted mode keeps out, with a toast saying so.
 */
public class AccessChecker {

    public static boolean interceptLaunch(Context context) {
        if (RestrictedModeManager.isEnabled()) {
            ToastUtils.show(context, R.string.restricted_mode_open_toast);
            return true;
        }
        return false;
    }
}
