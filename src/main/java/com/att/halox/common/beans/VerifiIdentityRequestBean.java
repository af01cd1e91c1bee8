/*
 * Carries the four inputs of an identity check, fixed at construction, and a request URL set
 * afterwards with setRequestUrl, which stays null until then.
 */
package com.att.halox.common.beans;

/**
 * Identity check (CCID): the user and where the notification goes.
 */
public class VerifiIdentityRequestBean {
    private final String userid_ccid_GUID;
    private final String notification_flow;
    private final String notification_method;
    private final String notification_value;
    private String requestUrl;

    /**
     * All four arguments are Strings taken in the order user GUID, flow, method, value, so
     * swapping two still compiles; nothing here validates the notification values.
     */
    public VerifiIdentityRequestBean(String userid_ccid_GUID, String notification_flow, String notification_method,
                                     String notification_value) {
        this.userid_ccid_GUID = userid_ccid_GUID;
        this.notification_flow = notification_flow;
        this.notification_method = notification_method;
        this.notification_value = notification_value;
    }

    public String getUserid_ccid_GUID() {
        return userid_ccid_GUID;
    }

    public String getNotification_flow() {
        return notification_flow;
    }

    public String getNotification_method() {
        return notification_method;
    }

    public String getNotification_value() {
        return notification_value;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }
}
