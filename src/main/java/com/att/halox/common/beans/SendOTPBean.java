/*
 * Carries the user id and last name for the code request, both fixed at construction; the request
 * URL is the only field set afterwards, through setRequestUrl.
 */
package com.att.halox.common.beans;

/**
 * Asks for the forgot-password code.
 */
public class SendOTPBean {
    private final String userid;
    private final String lastName;
    private String requestUrl;

    public SendOTPBean(String userid, String lastName) {
        this.userid = userid;
        this.lastName = lastName;
    }

    public String getUserid() {
        return userid;
    }

    public String getLastName() {
        return lastName;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }
}
