/*
 * Holds the eight values of a CJIS access request, all final and set only by the constructor.
 * Unlike the other request beans, it has no requestUrl field and no setters, so the object cannot
 * change after it is built.
 */
package com.att.halox.common.beans;

/**
 * The CJIS access request that sendCjisAdminRequest posts to the agency administrator API.
 */
public class CjisAdminRequestBean {
    private final String accessToken;
    private final String typeCode;
    private final String orgId;
    private final String userName;
    private final String phoneNumber;
    private final String firstName;
    private final String lastName;
    private final String adminEmail;

    /**
     * Arguments are stored in the order given, with no checks. Because several are adjacent
     * Strings, swapping two at the call site will not be caught.
     */
    public CjisAdminRequestBean(String accessToken, String typeCode, String orgId, String userName,
                                String phoneNumber, String firstName, String lastName, String adminEmail) {
        this.accessToken = accessToken;
        this.typeCode = typeCode;
        this.orgId = orgId;
        this.userName = userName;
        this.phoneNumber = phoneNumber;
        this.firstName = firstName;
        this.lastName = lastName;
        this.adminEmail = adminEmail;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getAdminEmail() {
        return adminEmail;
    }
}
