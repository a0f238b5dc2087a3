/*
 * Base for the share errors, passing only a message to AbstractException.
 */
package com.valtano.share.framework.exception;

import com.valtano.share.net.AbstractException;

public class NineappsException extends AbstractException {
    public NineappsException(String message) {
        super(message);
    }
}
