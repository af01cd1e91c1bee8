/*
 * Represents a signed-in user: UserInfor supplies the parent fields, and this class adds access
 * ID, carrier, name, contact, ZIP, password and PIN strings plus three boolean flags. Construction
 * runs only through FNUserBuilder because the constructor is private; callers chain with-methods,
 * build() logs the collected values, and the constructor then passes seven of them to UserInfor
 * and copies the rest here. FNJsonWebToken.getFNUser is one caller, filling phone number, aaid,
 * subject and names from a decoded token. Public setters keep every field here changeable after
 * construction.
 */
package com.att.fn.halosdk.sdk.model.fn;

import com.att.fn.halosdk.sdk.utils.HaloLog;
import com.att.fn.halosdk.sdk.utils.SdkUtils;
import com.att.halox.common.beans.UserInfor;

/**
 * This is a FNUser data which comprises of FirstName, lastName and emailaddress.
 * Also holds the User AAID, pin, carrierId, Zipcode etc.
 */
public class FNUser extends UserInfor {

    /**
     * Filled from the builder's withAaid value, so getAccessID returns the aaid.
     */
    private String accessID;
    private String firstName;
    private String lastName;
    private String carrierID;
    private String zipCode;
    private String contactNumber;
    private String emailVerified;
    private String pwd;
    private String pin;
    private boolean mHasCarrierID;
    private boolean mHasFNLogin;
    private boolean mHasPIN;

    /**
     * Creates the FNUser object from the builder's values
     *
     * @param builder FNUserBuilder object.
     */
    private FNUser(FNUserBuilder builder) {
        // Seven builder values go positionally to UserInfor in this order; all are Strings, so
        // reordering them would compile and silently move data between parent fields. givenName
        // and familyName here are the builder's own fields, which withGivenName and withFamilyName
        // do not touch.
        super(builder.subject, builder.idpName, builder.givenName, builder.phoneNumber, builder.ssoToken, builder.familyName, builder.carrierName);
        this.pin = builder.pin;
        setCarrierID(builder.carrierId);
        setAccessID(builder.accessId);
        this.zipCode = builder.zipCode;
        this.pwd = builder.pwd;
        setFirstName(builder.firstName);
        setLastName(builder.lastName);
        setEmailVerified(builder.emailVerified);
        setContactNumber(builder.contactNumber);
        sethasFNLogin(builder.hasFNLogin);
        setHasCarrierID(builder.hasCarrierID);
        setHasPIN(builder.hasPIN);
    }

    /**
     * Method to create the Builder object for FNUser object.
     *
     * @return Object of FNUserBuilder
     */
    public static FNUserBuilder Builder() {
        return new FNUserBuilder();
    }

    public String getAccessID() {
        return accessID;
    }

    public String getCarrierID() {
        return carrierID;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    @Override
    public String getEmail() {
        // Returns the parent's email passed through SdkUtils.stripDumTokens rather than as stored;
        // FNJsonWebToken.getFNUser applies the same helper to the aaid before withAaid.
        return SdkUtils.stripDumTokens(super.getEmail());
    }

    public String getEmailVerified() {
        return emailVerified;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPin() {
        return pin;
    }

    public String getPwd() {
        return pwd;
    }

    public String getZipCode() {
        return zipCode;
    }

    public boolean hasCarrierID() {
        return mHasCarrierID;
    }

    public boolean hasFNLogin() {
        return mHasFNLogin;
    }

    public boolean hasPIN() {
        return mHasPIN;
    }

    public void setAccessID(String aaID) {
        accessID = aaID;
    }

    public void setCarrierID(String carrierID) {
        this.carrierID = carrierID;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }


    public void setEmailVerified(String emailVerified) {
        this.emailVerified = emailVerified;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setHasCarrierID(boolean m_HasCarrierID) {
        this.mHasCarrierID = m_HasCarrierID;
    }

    public void setHasPIN(boolean m_HasPIN) {
        this.mHasPIN = m_HasPIN;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void sethasFNLogin(boolean m_HasFNLogin) {
        this.mHasFNLogin = m_HasFNLogin;
    }


    /**
     * Builder to create the FNUser Object
     */
    public static class FNUserBuilder {
        private String subject;
        private String accessId;
        private String carrierId;
        private String idpName;
        private String pwd;
        private String givenName;
        private String phoneNumber;
        private String ssoToken;
        private String firstName;
        private String lastName;
        private String contactNumber;
        private String familyName;
        private String carrierName;
        private String pin;
        private String zipCode;
        private String emailVerified;
        /**
         * The three flags start false in a new builder and are copied into the user as they stand
         * when build() runs.
         */
        private boolean hasFNLogin;
        private boolean hasCarrierID;
        private boolean hasPIN;

        /**
         * Every field starts null or false until a with-method sets it.
         */
        public FNUserBuilder() {
        }

        /**
         * @param aaID
         * @return FNUserBuilder object.
         */
        public FNUserBuilder withAaid(String aaID) {
            // Stored as accessId, which the constructor hands to setAccessID; it is not one of the
            // values passed to UserInfor.
            this.accessId = aaID;
            return this;
        }

        /**
         * Logs the collected values and creates the FNUser object
         *
         * @return FNUser object
         */
        public FNUser build() {
            // Password, SSO token and PIN are logged only as *** or null, showing whether each is
            // set but not its value; every other field, phone number and subject included, is
            // printed in full.
            HaloLog.logDebug("FNUser build() : " + subject + ", " +
                    accessId + ", " +
                    carrierId + ", " +
                    idpName + ", " +
                    (pwd == null ? null : "***") + ", " +
                    givenName + ", " +
                    phoneNumber + ", " +
                    (ssoToken == null ? null : "***") + ", " +
                    firstName + ", " +
                    lastName + ", " +
                    contactNumber + ", " +
                    familyName + ", " +
                    carrierName + ", " +
                    (pin == null ? null : "***") + ", " +
                    zipCode + ", " +
                    emailVerified + ", " +
                    hasFNLogin + ", " +
                    hasCarrierID + ", " +
                    hasPIN
            );

            return new FNUser(this);
        }

        /**
         * @param firstName
         * @return FNUserBuilder object.
         */
        public FNUserBuilder withGivenName(String firstName) {
            // Stores into firstName, not givenName: the value surfaces through getFirstName, while
            // the givenName handed to UserInfor keeps whatever the builder field held, null by
            // default.
            this.firstName = firstName;
            return this;
        }

        /**
         * @param lastName
         * @return FNUserBuilder object.
         */
        public FNUserBuilder withFamilyName(String lastName) {
            // Likewise fills lastName rather than familyName, so UserInfor receives the builder's
            // familyName field unchanged.
            this.lastName = lastName;
            return this;
        }

        /**
         * @param subject
         * @return FNUserBuilder object.
         */
        public FNUserBuilder withSubject(String subject) {
            // subject becomes the first argument passed to the UserInfor constructor.
            this.subject = subject;
            return this;
        }

        /**
         * @param phoneNumber
         * @return FNUserBuilder object.
         */
        public FNUserBuilder withPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }
    }

}
