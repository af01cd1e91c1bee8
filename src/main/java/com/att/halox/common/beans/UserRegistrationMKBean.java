/*
 * Adds accessors named after the headers on top of the base registration bean, without new state.
 * Every argument goes straight to the superclass constructor, and the two extra getters read back
 * fields of the base class.
 */
package com.att.halox.common.beans;

/**
 * The same registration for UserRegistrationMKE, read with the header names deviceIMSI and
 * subscriberID.
 */
public class UserRegistrationMKBean extends UserRegistrationBean {

    public UserRegistrationMKBean(boolean accessId_create, String accessId_value, String contactEmail, String firstName,
                                  String lastName, String zipcode, String contactNumber, String pin,
                                  boolean email_verified, boolean mkid_create, boolean password_verified,
                                  String access_token, String deviceIMSI, String userGUID, String subscriberID,
                                  String address) {
        super(accessId_create, accessId_value, contactEmail, firstName, lastName, zipcode, contactNumber, pin,
                email_verified, mkid_create, password_verified, access_token, deviceIMSI, userGUID, subscriberID,
                address);
    }

    /**
     * Returns the value stored as the base eapAkaToken, which is whatever was passed as
     * deviceIMSI.
     */
    public String getdeviceIMSI() {
        return getEapAkaToken();
    }

    /**
     * Same value as getSubscriberId, under the subscriberID spelling.
     */
    public String getsubscriberID() {
        return getSubscriberId();
    }
}
