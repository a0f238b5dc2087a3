package com.valtano.share.platform.page;

import android.os.Bundle;

import com.valtano.share.net.AbstractException;

/**
 * How a web page ends: cancelled, or complete with its values or an error.
 */
public interface WebPageCallback {
    void onCancel();

    void onComplete(Bundle values, AbstractException e);
}
