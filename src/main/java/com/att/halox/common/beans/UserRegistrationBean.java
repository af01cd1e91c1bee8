/*
 * Holds every input of a MobileKey registration call in final fields, three of them booleans, set
 * once by a sixteen-argument constructor and read through getters. The request URL is the one
 * mutable field and is assigned after construction with setRequestUrl. Getter names follow the
 * field names, so underscored names such as isAccessId_create keep their underscores.
 */
package com.att.halox.common.beans;

/**
 * Registration of a MobileKey user with a PIN. address is a JSON object string or empty.
 */
public class UserRegistrationBean {
    /**
     * Paired with accessId_value; the bean stores both as given and does not check that they
     * agree.
     */
    private final boolean accessId_create;
    private final String accessId_value;
    private final String contactEmail;
    private final String firstName;
    private final String lastName;
    private final String zipcode;
    private final String contactNumber;
    private final String pin;
    private final boolean email_verified;
    private final boolean mkid_create;
    private final boolean password_verified;
    private final String access_token;
    /**
     * Read back through getEapAkaToken; UserRegistrationMKBean passes its deviceIMSI argument into
     * this slot.
     */
    private final String eapAkaToken;
    private final String userGUID;
    private final String subscriberId;
    /**
     * Stored as a raw String; this class does not parse or validate it.
     */
    private final String address;
    /**
     * Null until setRequestUrl is called.
     */
    private String requestUrl;

    /**
     * Arguments are positional and many neighbours share a type, including three booleans in a
     * row, so a swap still compiles. email_verified, mkid_create and password_verified must come
     * in that order, between pin and access_token.
     */
    public UserRegistrationBean(boolean accessId_create, String accessId_value, String contactEmail, String firstName,
                                String lastName, String zipcode, String contactNumber, String pin,
                                boolean email_verified, boolean mkid_create, boolean password_verified,
                                String access_token, String eapAkaToken, String userGUID, String subscriberId,
                                String address) {
        this.accessId_create = accessId_create;
        this.accessId_value = accessId_value;
        this.contactEmail = contactEmail;
        this.firstName = firstName;
        this.lastName = lastName;
        this.zipcode = zipcode;
        this.contactNumber = contactNumber;
        this.pin = pin;
        this.email_verified = email_verified;
        this.mkid_create = mkid_create;
        this.password_verified = password_verified;
        this.access_token = access_token;
        this.eapAkaToken = eapAkaToken;
        this.userGUID = userGUID;
        this.subscriberId = subscriberId;
        this.address = address;
    }

    public boolean isAccessId_create() {
        return accessId_create;
    }

    public String getAccessId_value() {
        return accessId_value;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getZipcode() {
        return zipcode;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public String getPin() {
        return pin;
    }

    public boolean isEmail_verified() {
        return email_verified;
    }

    public boolean isMkid_create() {
        return mkid_create;
    }

    public boolean isPassword_verified() {
        return password_verified;
    }

    public String getAccess_token() {
        return access_token;
    }

    /**
     * Sent as the deviceIMSI header.
     */
    public String getEapAkaToken() {
        return eapAkaToken;
    }

    public String getUserGUID() {
        return userGUID;
    }

    public String getSubscriberId() {
        return subscriberId;
    }

    public String getAddress() {
        return address;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }
}
