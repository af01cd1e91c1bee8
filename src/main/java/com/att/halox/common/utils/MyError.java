/*
 * Holds an error code, message and optional cause as fixed values for a listener; the two-argument
 * constructor leaves the cause null.
 */
package com.att.halox.common.utils;

/**
 * An error code and message handed to a listener, with the cause when there is one.
 */
public class MyError {
    private final String errorCode;
    private final String errorMsg;
    private final Throwable cause;

    public MyError(String errorCode, String errorMsg) {
        this(errorCode, errorMsg, null);
    }

    public MyError(String errorCode, String errorMsg, Throwable cause) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.cause = cause;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        // The cause has no getter and shows only here; string concatenation prints an unset field
        // as "null", e.g. MyError{errorCode=null, errorMsg=x, cause=null}.
        return "MyError{" +
                "errorCode=" + errorCode +
                ", errorMsg=" + errorMsg +
                ", cause=" + cause +
                '}';
    }
}
