package com.valtano.share.platform.facebook.protocol;

import android.content.Intent;
import android.os.Bundle;

import com.valtano.share.framework.exception.NineappsCommonException;
import com.valtano.share.framework.exception.UserCancelException;
import com.valtano.share.net.AbstractException;
import com.valtano.share.platform.Platform;

import java.util.HashMap;
import java.util.Map;

/**
 * The Facebook app's protocol: whether it takes a request, and what its result intent says. The
 * result's error is kept under its call id when the id is read.
 */
public class FacebookProtocolUtil {
    private static final String BRIDGE_ARGS = "com.facebook.platform.protocol.BRIDGE_ARGS";
    private static final String RESULT_ARGS = "com.facebook.platform.protocol.RESULT_ARGS";
    private static final Map<String, AbstractException> errors = new HashMap<>();

    /**
     * The intent when an installed app takes it, else null.
     */
    public static Intent resolveIntent(Platform.Configuration configuration, Intent intent) {
        return configuration.context.getPackageManager().resolveActivity(intent, 0) != null ? intent : null;
    }

    public static String getCallId(Intent intent) {
        Bundle bridgeArgs = intent.getBundleExtra(BRIDGE_ARGS);
        if (bridgeArgs == null) {
            return null;
        }
        String callId = bridgeArgs.getString("action_id");
        Bundle error = bridgeArgs.getBundle("error");
        if (callId != null && error != null) {
            String message = error.getString("error_description");
            errors.put(callId, "UserCanceled".equals(error.getString("error_type"))
                    ? new UserCancelException(message)
                    : new NineappsCommonException("Facebook", error.getInt("error_code"), message));
        }
        return callId;
    }

    public static AbstractException getException(String callId) {
        return callId == null ? null : errors.remove(callId);
    }

    /**
     * The app's result arguments, or the web dialog's values.
     */
    public static Bundle getResultBundle(Intent intent) {
        Bundle result = intent.getBundleExtra(RESULT_ARGS);
        return result != null ? result : intent.getExtras();
    }

    public static String getResultAction(Bundle bundle) {
        return bundle.getString("completionGesture");
    }
}
