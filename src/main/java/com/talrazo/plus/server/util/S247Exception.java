package com.talrazo.plus.server.util;

import com.talrazo.plus.server.util.enums.S247ErrorCodes;

/**
 * A failed agent request. The error code, when there is one, tells the servlets which reply
 * headers to send.
 */
public class S247Exception extends Exception {

    private final S247ErrorCodes errorCode;

    public S247Exception(S247ErrorCodes errorCode) {
        super(errorCode.name());
        this.errorCode = errorCode;
    }

    public S247Exception(S247ErrorCodes errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public S247Exception(String message) {
        super(message);
        this.errorCode = null;
    }

    public S247Exception(Throwable cause) {
        super(cause);
        this.errorCode = null;
    }

    public S247ErrorCodes getErrorCode() {
        return errorCode;
    }
}
