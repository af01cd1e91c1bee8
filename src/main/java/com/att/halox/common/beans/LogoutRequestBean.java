/*
 * Carries the inputs of a logout call: the token, its type hint and the client credentials are
 * fixed at construction, and only the request URL can change afterwards. One token and client pair
 * can therefore be sent to whichever endpoint the caller sets.
 */
package com.att.halox.common.beans;

/**
 * Logout (HaloC): the token to revoke and the client.
 */
public class LogoutRequestBean {
    private final String access_token;
    private final String token_type_hint;
    private final String client_id;
    private final String client_secret;
    /**
     * Not a constructor argument, so it stays null until setRequestUrl is called.
     */
    private String requestUrl;

    public LogoutRequestBean(String access_token, String token_type_hint, String client_id, String client_secret) {
        this.access_token = access_token;
        this.token_type_hint = token_type_hint;
        this.client_id = client_id;
        this.client_secret = client_secret;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getToken_type_hint() {
        return token_type_hint;
    }

    public String getClient_id() {
        return client_id;
    }

    public String getClient_secret() {
        return client_secret;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }
}
