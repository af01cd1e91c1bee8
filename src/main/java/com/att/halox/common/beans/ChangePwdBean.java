/*
 * Holds the old and new password, the access token and the user's GUID and group for a password
 * change, all fixed at construction. Only requestUrl is set later.
 */
package com.att.halox.common.beans;

/**
 * Change of password (FirstNet): the passwords, the bearer token and the user's GUID and group.
 */
public class ChangePwdBean {
    private final String newPassword;
    private final String oldPassword;
    private final String accessToken;
    private final String userGuid;
    private final String userGroup;
    /**
     * Null until setRequestUrl is called.
     */
    private String requestUrl;

    /**
     * Arguments are stored as given, with no check that the two passwords differ or are non-empty.
     */
    public ChangePwdBean(String newPassword, String oldPassword, String accessToken, String userGuid, String userGroup) {
        this.newPassword = newPassword;
        this.oldPassword = oldPassword;
        this.accessToken = accessToken;
        this.userGuid = userGuid;
        this.userGroup = userGroup;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getUserGuid() {
        return userGuid;
    }

    public String getUserGroup() {
        return userGroup;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }
}
