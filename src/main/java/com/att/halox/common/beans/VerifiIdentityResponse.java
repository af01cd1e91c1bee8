package com.att.halox.common.beans;

/**
 * A successful identity check, with the code and message the server answered (null when absent).
 */
public class VerifiIdentityResponse {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
