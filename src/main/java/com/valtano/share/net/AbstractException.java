package com.valtano.share.net;

/**
 * An error that a platform reports for an action.
 */
public abstract class AbstractException extends Exception {
    protected AbstractException(String message) {
        super(message);
    }
}
