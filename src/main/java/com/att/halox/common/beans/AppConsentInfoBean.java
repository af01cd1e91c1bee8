package com.att.halox.common.beans;

/**
 * The consent check: the access token and the query added to the consent URL.
 */
public class AppConsentInfoBean {
    private final String access_token;
    private final String rediect_uri;
    private String requestUrl;

    public AppConsentInfoBean(String access_token, String rediect_uri) {
        this.access_token = access_token;
        this.rediect_uri = rediect_uri;
    }

    public String getAccess_token() {
        return access_token;
    }

    /**
     * The query string added to the consent URL.
     */
    public String getRediect_uri() {
        return rediect_uri;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }
}
