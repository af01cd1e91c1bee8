/*
 * Bundles the user id, device id and access token for a secret-key request in final fields. The
 * request URL is the only mutable field and stays null until setRequestUrl runs, so set it before
 * the bean is sent.
 */
package com.att.halox.common.beans;

/**
 * Asks for the TOTP secret of a device.
 */
public class SecretKeyBean {
    private final String userID;
    private final String device_id;
    private final String access_token;
    private String requestUrl;

    public SecretKeyBean(String userID, String device_id, String access_token) {
        this.userID = userID;
        this.device_id = device_id;
        this.access_token = access_token;
    }

    public String getUserID() {
        return userID;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }
}
