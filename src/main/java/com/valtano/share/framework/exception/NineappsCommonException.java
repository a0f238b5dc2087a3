/*
 * A share error naming the platform it came from and carrying that platform's numeric code, such
 * as 22001 when a handler refuses an action.
 */
package com.valtano.share.framework.exception;

/**
 * A platform's error with its code.
 */
public class NineappsCommonException extends NineappsException {
    public final String platform;
    public final int code;

    public NineappsCommonException(String platform, int code, String message) {
        super(message);
        this.platform = platform;
        this.code = code;
    }
}
