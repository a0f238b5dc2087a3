package com.valtano.share.framework.exception;

/**
 * The user cancelled the action.
 */
public class UserCancelException extends NineappsException {
    public UserCancelException(String message) {
        super(message);
    }
}
