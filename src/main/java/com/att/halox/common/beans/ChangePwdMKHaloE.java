/*
 * Holds the token, uid and current and new passwords for a password change, fixed at construction,
 * with a requestUrl set afterwards.
 */
package com.att.halox.common.beans;

/**
 * Change of password (HaloE).
 */
public class ChangePwdMKHaloE {
    private final String accessToken;
    private final String uid;
    private final String currentPassword;
    private final String newPassword;
    /**
     * Null until setRequestUrl is called.
     */
    private String requestUrl;

    public ChangePwdMKHaloE(String accessToken, String uid, String currentPassword, String newPassword) {
        this.accessToken = accessToken;
        this.uid = uid;
        this.currentPassword = currentPassword;
        this.newPassword = newPassword;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getUid() {
        return uid;
    }

    public String getCurrentPassword() {
        return currentPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }
}
