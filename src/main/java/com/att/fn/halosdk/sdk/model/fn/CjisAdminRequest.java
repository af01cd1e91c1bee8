package com.att.fn.halosdk.sdk.model.fn;

/**
 * The CJIS access request a user sends to an agency administrator. The screen fills it field by
 * field; HaloSDK.cjisSendAdminRequest sends it.
 */
public class CjisAdminRequest {

    private String typeCode;
    private String orgId;
    private String userName;
    private String phoneNumber;
    private String firstName;
    private String lastName;
    private String adminEmail;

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

    /**
     * The domain of the user's ID, e.g. "agency.example" for "jane@agency.example"; "" when the ID
     * has none.
     */
    public String getEmailSuffix() {
        if (userName == null || !userName.contains("@")) {
            return "";
        }
        return userName.substring(userName.lastIndexOf('@') + 1);
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setAdminEmail(String adminEmail) {
        this.adminEmail = adminEmail;
    }
}
