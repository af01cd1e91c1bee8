/*
 * Holds the user id, emailed token and new password for a password reset, fixed at construction,
 * plus a requestUrl set afterwards.
 */
package com.att.halox.common.beans;

/**
 * New password set with the code sent by mail.
 */
public class ForgotPasswordBean {
    private final String userid;
    private final String token;
    private final String password;
    /**
     * Null until setRequestUrl is called.
     */
    private String requestUrl;

    public ForgotPasswordBean(String userid, String token, String password) {
        this.userid = userid;
        this.token = token;
        this.password = password;
    }

    public String getUserid() {
        return userid;
    }

    public String getToken() {
        return token;
    }

    public String getPassword() {
        return password;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }
}
