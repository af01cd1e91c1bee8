/*
 * Carries the subject, the new PIN and the access token for a PIN update, all fixed when the bean
 * is built. The request URL is set later through setRequestUrl and is null until then, and nothing
 * here checks the PIN's format.
 */
package com.att.halox.common.beans;

/**
 * New PIN for the user (sub is the MobileKey GUID).
 */
public class UpdatePinRequestBean {
    private final String sub;
    private final String pin;
    private final String access_token;
    private String requestUrl;

    public UpdatePinRequestBean(String sub, String pin, String access_token) {
        this.sub = sub;
        this.pin = pin;
        this.access_token = access_token;
    }

    public String getSub() {
        return sub;
    }

    public String getPin() {
        return pin;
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
