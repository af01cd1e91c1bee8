/*
 * Holds the status, code and message of a password-change answer in final fields; there are no
 * getters, so toString is the only way this class exposes them.
 */
package com.att.halox.common.beans;

/**
 * A failed change of password (HaloE).
 */
public class MKeChangePasswordResponseBean {
    private final String status;
    private final String code;
    private final String message;

    public MKeChangePasswordResponseBean(String status, String code, String message) {
        this.status = status;
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "MKeChangePasswordResponseBean{status=" + status + ", code=" + code + ", message=" + message + '}';
    }
}
