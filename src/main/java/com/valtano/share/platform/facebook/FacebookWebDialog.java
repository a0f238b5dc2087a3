package com.valtano.share.platform.facebook;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.valtano.share.framework.exception.NineappsCommonException;
import com.valtano.share.platform.page.PlatformWebPage;

/**
 * Facebook's web dialog: its fbconnect:// redirect ends the page with the redirect's values, a
 * cancel (fbconnect://cancel or error 4201) or an error.
 */
public class FacebookWebDialog extends PlatformWebPage {

    @Override
    protected void setClient(WebView view) {
        view.setWebViewClient(new PlatformWebViewClient(this) {
            @Override
            public boolean shouldOverride(String url) {
                if (!url.startsWith("fbconnect://")) {
                    return false;
                }
                Uri uri = Uri.parse(url.replaceFirst("#", url.contains("?") ? "&" : "?"));
                Bundle values = new Bundle();
                for (String name : uri.getQueryParameterNames()) {
                    values.putString(name, uri.getQueryParameter(name));
                }
                String error = values.getString("error_code");
                // A cancel is checked first, so error code 4201 counts as a cancel and never as an
                // error.
                if (url.startsWith("fbconnect://cancel") || "4201".equals(error)) {
                    callback.onCancel();
                } else if (error != null) {
                    callback.onComplete(null, new NineappsCommonException("Facebook",
                            Integer.parseInt(error), values.getString("error_message")));
                } else {
                    callback.onComplete(values, null);
                }
                dismiss();
                // Returning true keeps the web view from loading the fbconnect URL itself.
                return true;
            }
        });
    }
}
