/*
 * Holds the claims of a decoded ID token as separate fields, built either by hand through
 * FNAuthIDTokenDataBuilder or from a parsed JSON object by fromJSON. fromJSON reads each claim
 * through SdkUtils helpers, passing "" as the fallback for every string and 0L for exp, and feeds
 * the results to the builder. The builder's build passes all twenty-five values positionally to
 * the private constructor, which copies them into the fields through the setters. exp is the only
 * numeric claim; iat is kept as text. org_id and mfa_info have getters but no setters, so they
 * keep the values they were built with.
 */
package com.att.fn.halosdk.sdk.model.fn;

import com.att.fn.halosdk.sdk.utils.SdkUtils;

import org.json.JSONObject;

/**
 * Decoded ID token Information
 */

public class FNAuthIDTokenData {
    private String aaid;
    private String at_hash;
    private String aud;
    private String c_hash;
    private String deviceAcctNum;
    private String device_imsi;
    private String device_subid;
    private String email;
    /**
     * The one claim not read as a String: fromJSON uses optLongOrDefault for it, and a builder
     * that never calls exp leaves it at 0.
     */
    private long exp;
    private String family_name;
    private String given_name;
    /**
     * Held as a String even though exp is a long, so comparing issue and expiry times needs a
     * conversion by the caller.
     */
    private String iat;
    private String iss;
    private String mkDeviceStatus;
    private String mkid_guid;
    private String mkid_status;
    private String nonce;
    /**
     * fromJSON fills this from the JSON key "phone_number", whose spelling differs from the
     * field's.
     */
    private String phoneNumber;
    private String postal_code;
    private String process_info;
    private String sub;
    /**
     * fromJSON fills this from the plural key "userGroups", not from "user_group".
     */
    private String user_group;
    /**
     * fromJSON reads the plural key "warnings" for this field.
     */
    private String warning;
    /**
     * org_id and mfa_info, unlike the fields above, have no setters and are assigned directly in
     * the constructor, so the builder is the only way to give them values.
     */
    private String org_id;
    private String mfa_info;


    /**
     * This constructor takes twenty-five positional parameters, twenty-four of them Strings. The
     * order must match the argument list in FNAuthIDTokenDataBuilder.build() exactly, because a
     * swapped pair still compiles and quietly puts a claim into the wrong field.
     */
    private FNAuthIDTokenData(String nonce, String deviceSubId, String email, String phoneNumber,
                              String iat, String iss, String mkDeviceStatus,
                              String atHash, String sub, String familyName,
                              String deviceAcctNum, String cHash, String givenName,
                              String aaid, String deviceImsi, long exp, String aud,
                              String mkidGuid, String mkidStatus, String userGroup,
                              String warning, String processInfo, String postalCode,
                              String orgId, String mfaInfo) {
        setNonce(nonce);
        setDevice_subid(deviceSubId);
        setEmail(email);
        setPhoneNumber(phoneNumber);
        setIat(iat);
        setIss(iss);
        setMkDeviceStatus(mkDeviceStatus);
        setAt_hash(atHash);
        setSub(sub);
        setFamily_name(familyName);
        setDeviceAcctNum(deviceAcctNum);
        setC_hash(cHash);
        setGiven_name(givenName);
        setAaid(aaid);
        setDevice_imsi(deviceImsi);
        setExp(exp);
        setAud(aud);
        setMkid_guid(mkidGuid);
        setMkid_status(mkidStatus);
        setUser_group(userGroup);
        setWarning(warning);
        setProcess_info(processInfo);
        setPostal_code(postalCode);
        this.org_id = orgId;
        this.mfa_info = mfaInfo;
    }

    public static FNAuthIDTokenDataBuilder Builder() {
        return new FNAuthIDTokenDataBuilder();
    }

    /**
     * Maps JSON keys to builder calls one by one. Most keys match the field names, but
     * phone_number, userGroups and warnings do not, and only the key spelled here is looked up.
     * For example, {"exp": 3600, "warnings": "w"} yields getExp() 3600 and getWarning() "w". Every
     * builder method is called here, so each field receives whatever the helper returns for its
     * key, and each call yields a new object.
     */
    public static FNAuthIDTokenData fromJSON(JSONObject jsonObject) {
        return FNAuthIDTokenData
                .Builder()
                .nonce(SdkUtils.getJsonString(jsonObject, "nonce", ""))
                .deviceSubid(SdkUtils.getJsonString(jsonObject, "device_subid", ""))
                .email(SdkUtils.getJsonString(jsonObject, "email", ""))
                .phoneNumber(SdkUtils.getJsonString(jsonObject, "phone_number", ""))
                .iat(SdkUtils.getJsonString(jsonObject, "iat", ""))
                .iss(SdkUtils.getJsonString(jsonObject, "iss", ""))
                .mkDeviceStatus(SdkUtils.getJsonString(jsonObject, "mkDeviceStatus", ""))
                .atHash(SdkUtils.getJsonString(jsonObject, "at_hash", ""))
                .sub(SdkUtils.getJsonString(jsonObject, "sub", ""))
                .familyName(SdkUtils.getJsonString(jsonObject, "family_name", ""))
                .deviceAcctNum(SdkUtils.getJsonString(jsonObject, "deviceAcctNum", ""))
                .cHash(SdkUtils.getJsonString(jsonObject, "c_hash", ""))
                .givenName(SdkUtils.getJsonString(jsonObject, "given_name", ""))
                .aaid(SdkUtils.getJsonString(jsonObject, "aaid", ""))
                .deviceImsi(SdkUtils.getJsonString(jsonObject, "device_imsi", ""))
                .exp(SdkUtils.optLongOrDefault(jsonObject, "exp", 0L))
                .aud(SdkUtils.getJsonString(jsonObject, "aud", ""))
                .mkidGuid(SdkUtils.getJsonString(jsonObject, "mkid_guid", ""))
                .mkidStatus(SdkUtils.getJsonString(jsonObject, "mkid_status", ""))
                .userGroup(SdkUtils.getJsonString(jsonObject, "userGroups", ""))
                .warning(SdkUtils.getJsonString(jsonObject, "warnings", ""))
                .processInfo(SdkUtils.getJsonString(jsonObject, "process_info", ""))
                .postalCode(SdkUtils.getJsonString(jsonObject, "postal_code", ""))
                .orgId(SdkUtils.getJsonString(jsonObject, "org_id", ""))
                .mfaInfo(SdkUtils.getJsonString(jsonObject, "mfa_info", ""))
                .build();
    }

    public String getAaid() {
        return aaid;
    }

    public String getAt_hash() {
        return at_hash;
    }

    public String getAud() {
        return aud;
    }

    public String getC_hash() {
        return c_hash;
    }

    public String getDeviceAcctNum() {
        return deviceAcctNum;
    }

    public String getDevice_imsi() {
        return device_imsi;
    }

    public String getDevice_subid() {
        return device_subid;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Returns 0 for an object built without an exp call.
     */
    public long getExp() {
        return exp;
    }

    public String getFamily_name() {
        return family_name;
    }

    public String getGiven_name() {
        return given_name;
    }

    public String getIat() {
        return iat;
    }

    public String getIss() {
        return iss;
    }

    public String getMkDeviceStatus() {
        return mkDeviceStatus;
    }

    public String getMkid_guid() {
        return mkid_guid;
    }

    public String getMkid_status() {
        return mkid_status;
    }

    public String getNonce() {
        return nonce;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPostal_code() {
        return postal_code;
    }

    public String getProcess_info() {
        return process_info;
    }

    public String getSub() {
        return sub;
    }

    public String getUser_group() {
        return user_group;
    }

    public String getWarning() {
        return warning;
    }

    /**
     * Returns null when the builder's orgId was never called, since no setter exists to change it
     * afterwards.
     */
    public String getOrg_id() {
        return org_id;
    }

    public String getMfa_info() {
        return mfa_info;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public void setAt_hash(String at_hash) {
        this.at_hash = at_hash;
    }

    public void setAud(String aud) {
        this.aud = aud;
    }

    public void setC_hash(String c_hash) {
        this.c_hash = c_hash;
    }

    public void setDeviceAcctNum(String deviceAcctNum) {
        this.deviceAcctNum = deviceAcctNum;
    }

    public void setDevice_imsi(String device_imsi) {
        this.device_imsi = device_imsi;
    }

    public void setDevice_subid(String device_subid) {
        this.device_subid = device_subid;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExp(long exp) {
        this.exp = exp;
    }

    public void setFamily_name(String family_name) {
        this.family_name = family_name;
    }

    public void setGiven_name(String given_name) {
        this.given_name = given_name;
    }

    public void setIat(String iat) {
        this.iat = iat;
    }

    public void setIss(String iss) {
        this.iss = iss;
    }

    public void setMkDeviceStatus(String mkDeviceStatus) {
        this.mkDeviceStatus = mkDeviceStatus;
    }

    public void setMkid_guid(String mkid_guid) {
        this.mkid_guid = mkid_guid;
    }

    public void setMkid_status(String mkid_status) {
        this.mkid_status = mkid_status;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPostal_code(String postal_code) {
        this.postal_code = postal_code;
    }

    public void setProcess_info(String process_info) {
        this.process_info = process_info;
    }

    public void setSub(String sub) {
        this.sub = sub;
    }

    public void setUser_group(String user_group) {
        this.user_group = user_group;
    }

    public void setWarning(String warning) {
        this.warning = warning;
    }

    /**
     * Accumulates values through chained calls that each return this; fields start as null, and
     * exp as 0, until set. Field names here mix snake_case and camelCase, and each method writes
     * the field for its own claim, for example deviceSubid fills device_subid and givenName fills
     * given_name. Renaming one of these fields therefore also means changing the matching argument
     * in build.
     */
    public static class FNAuthIDTokenDataBuilder {
        private String aaid;
        private String at_hash;
        private String aud;
        private String c_hash;
        private String deviceAcctNum;
        private String device_imsi;
        private String device_subid;
        private String email;
        private long exp;
        private String family_name;
        private String given_name;
        private String iat;
        private String iss;
        private String mkDeviceStatus;
        private String mkidGuid;
        private String mkidStatus;
        private String nonce;
        private String phoneNumber;
        private String postalCode;
        private String processInfo;
        private String sub;
        private String userGroup;
        private String warning;
        private String orgId;
        private String mfaInfo;

        /**
         * Takes a primitive long, so the builder has no way to mark an expiry as missing other
         * than leaving it at 0.
         */
        public FNAuthIDTokenDataBuilder exp(long exp) {
            this.exp = exp;
            return this;
        }

        public FNAuthIDTokenDataBuilder postalCode(String postalCode) {
            this.postalCode = postalCode;
            return this;
        }

        /**
         * Each call creates a new, independent object from the builder's current values, so one
         * builder can be reused after changing a few claims. The String arguments are shared
         * references, which is harmless because Strings are immutable.
         */
        public FNAuthIDTokenData build() {
            return new FNAuthIDTokenData(nonce, device_subid, email, phoneNumber, iat, iss,
                    mkDeviceStatus, at_hash, sub, family_name, deviceAcctNum, c_hash,
                    given_name, aaid, device_imsi, exp, aud, mkidGuid, mkidStatus,
                    userGroup, warning, processInfo, postalCode, orgId, mfaInfo);
        }

        public FNAuthIDTokenDataBuilder deviceSubid(String deviceSubid) {
            this.device_subid = deviceSubid;
            return this;
        }

        public FNAuthIDTokenDataBuilder mkDeviceStatus(String mkDeviceStatus) {
            this.mkDeviceStatus = mkDeviceStatus;
            return this;
        }

        public FNAuthIDTokenDataBuilder deviceAcctNum(String deviceAcctNum) {
            this.deviceAcctNum = deviceAcctNum;
            return this;
        }

        public FNAuthIDTokenDataBuilder deviceImsi(String deviceImsi) {
            this.device_imsi = deviceImsi;
            return this;
        }

        /**
         * Kept as mkidGuid here and passed to the constructor as the value for the outer field
         * mkid_guid.
         */
        public FNAuthIDTokenDataBuilder mkidGuid(String mkidGuid) {
            this.mkidGuid = mkidGuid;
            return this;
        }

        public FNAuthIDTokenDataBuilder mkidStatus(String mkidStatus) {
            this.mkidStatus = mkidStatus;
            return this;
        }

        public FNAuthIDTokenDataBuilder userGroup(String userGroup) {
            this.userGroup = userGroup;
            return this;
        }

        public FNAuthIDTokenDataBuilder warning(String warning) {
            this.warning = warning;
            return this;
        }

        public FNAuthIDTokenDataBuilder processInfo(String processInfo) {
            this.processInfo = processInfo;
            return this;
        }

        public FNAuthIDTokenDataBuilder email(String email) {
            this.email = email;
            return this;
        }

        public FNAuthIDTokenDataBuilder givenName(String givenName) {
            this.given_name = givenName;
            return this;
        }

        public FNAuthIDTokenDataBuilder sub(String sub) {
            this.sub = sub;
            return this;
        }

        public FNAuthIDTokenDataBuilder iss(String iss) {
            this.iss = iss;
            return this;
        }

        public FNAuthIDTokenDataBuilder aud(String aud) {
            this.aud = aud;
            return this;
        }

        public FNAuthIDTokenDataBuilder nonce(String nonce) {
            this.nonce = nonce;
            return this;
        }

        public FNAuthIDTokenDataBuilder atHash(String atHash) {
            this.at_hash = atHash;
            return this;
        }

        public FNAuthIDTokenDataBuilder iat(String iat) {
            this.iat = iat;
            return this;
        }

        public FNAuthIDTokenDataBuilder cHash(String cHash) {
            this.c_hash = cHash;
            return this;
        }

        public FNAuthIDTokenDataBuilder aaid(String aaid) {
            this.aaid = aaid;
            return this;
        }

        public FNAuthIDTokenDataBuilder familyName(String familyName) {
            this.family_name = familyName;
            return this;
        }

        public FNAuthIDTokenDataBuilder phoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        /**
         * The only route to a non-null org_id, since the outer class has no setter for it.
         */
        public FNAuthIDTokenDataBuilder orgId(String orgId) {
            this.orgId = orgId;
            return this;
        }

        /**
         * Likewise the only route to a non-null mfa_info.
         */
        public FNAuthIDTokenDataBuilder mfaInfo(String mfaInfo) {
            this.mfaInfo = mfaInfo;
            return this;
        }
    }
}
