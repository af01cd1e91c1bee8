/*
 * Pairs an access token with the client id whose consent is removed; both are fixed at
 * construction, while the request URL stays null until setRequestUrl assigns it.
 */
package com.att.halox.common.beans;

/**
 * Removes the consent given to one client.
 */
public class RemoveAppConsentBean {
    private final String accessToken;
    private final String trustedClientId;
    private String requestUrl;

    public RemoveAppConsentBean(String accessToken, String trustedClientId) {
        this.accessToken = accessToken;
        this.trustedClientId = trustedClientId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getTrustedClientId() {
        return trustedClientId;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }
}
