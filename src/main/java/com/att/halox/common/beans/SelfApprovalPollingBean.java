/*
 * Carries the auth_req_id of an earlier self approval request with the access token used to poll
 * it; the request URL is set separately and stays null until setRequestUrl is called.
 */
package com.att.halox.common.beans;

/**
 * Polls a self approval request.
 */
public class SelfApprovalPollingBean {
    private final String auth_req_id;
    private final String access_token;
    private String requestUrl;

    public SelfApprovalPollingBean(String auth_req_id, String access_token) {
        this.auth_req_id = auth_req_id;
        this.access_token = access_token;
    }

    public String getAuth_req_id() {
        return auth_req_id;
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
