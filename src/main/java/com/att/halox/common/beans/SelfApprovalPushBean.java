/*
 * Holds the three inputs that start a self approval request, all fixed at construction, plus a
 * request URL that a caller assigns later with setRequestUrl.
 */
package com.att.halox.common.beans;

/**
 * Starts a self approval request.
 */
public class SelfApprovalPushBean {
    private final String mkapprvGuid;
    private final String userID;
    private final String access_token;
    /**
     * Null after construction; it is the one field that can be reassigned, so the same bean can be
     * pointed at another endpoint.
     */
    private String requestUrl;

    public SelfApprovalPushBean(String mkapprvGuid, String userID, String access_token) {
        this.mkapprvGuid = mkapprvGuid;
        this.userID = userID;
        this.access_token = access_token;
    }

    public String getMkapprvGuid() {
        return mkapprvGuid;
    }

    public String getUserID() {
        return userID;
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
