// Stand-in for TapTap's login error: an error code and message.
package com.tapsdk.bootstrap.exceptions;

public class TapError extends Exception {

    public final int code;

    public TapError(int code, String message) {
        super(message);
        this.code = code;
    }
}
