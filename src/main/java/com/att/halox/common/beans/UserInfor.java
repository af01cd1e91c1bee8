/*
 * Maps a userinfo JSON object onto eight fields through JSONField annotations. Where a name is
 * given, the JSON key differs from the field name, for example sub for subject and given_name for
 * givenName. Only email has a getter in this class.
 */
package com.att.halox.common.beans;

import com.dalvarel.IProtocol.json.JSONClass;
import com.dalvarel.IProtocol.json.JSONField;

/**
 * The user's claims, as the userinfo endpoint answers them.
 */
@JSONClass
public class UserInfor {
    @JSONField(name = "sub")
    private String subject;
    @JSONField
    private String idpName;
    @JSONField(name = "given_name")
    private String givenName;
    @JSONField(name = "phone_number")
    private String phoneNumber;
    @JSONField
    private String ssoToken;
    @JSONField(name = "family_name")
    private String familyName;
    @JSONField
    private String carrierName;
    @JSONField
    private String email;

    /**
     * Leaves every field null.
     */
    public UserInfor() {
    }

    /**
     * Sets seven of the eight fields; email is not a parameter, so it stays null when an object is
     * built this way.
     */
    public UserInfor(String subject, String idpName, String givenName, String phoneNumber, String ssoToken,
                     String familyName, String carrierName) {
        this.subject = subject;
        this.idpName = idpName;
        this.givenName = givenName;
        this.phoneNumber = phoneNumber;
        this.ssoToken = ssoToken;
        this.familyName = familyName;
        this.carrierName = carrierName;
    }

    public String getEmail() {
        return email;
    }
}
