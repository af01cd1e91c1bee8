package com.att.halox.common.beans;

/**
 * Answer to a push sign-in request: the URL from the push message and the bearer token.
 */
public class PushDataBean {
    private String access_token;
    private String redirect_uri;

    public PushDataBean() {
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getRedirect_uri() {
        return redirect_uri;
    }

    public void setRedirect_uri(String redirect_uri) {
        this.redirect_uri = redirect_uri;
    }
}
