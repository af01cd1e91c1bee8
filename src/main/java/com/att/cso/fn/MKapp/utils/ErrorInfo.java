/*
 * Holds the title, message and code for one error. The message is the only field that can change
 * after construction.
 */
package com.att.cso.fn.MKapp.utils;

/**
 * Title and message shown for an error code (built by ErrorUtils.buildErrorInfo).
 */
public class ErrorInfo {
    private String title;
    private String message;
    private String code;

    public ErrorInfo(String title, String message, String code) {
        this.title = title;
        this.message = message;
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Lets a caller replace the message text while the title and code stay fixed.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public String getCode() {
        return code;
    }
}
