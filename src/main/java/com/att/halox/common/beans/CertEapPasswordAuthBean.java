/*
 * Builds the request for a certificate sign-in that carries either an EAP token or an MSP token,
 * together with either a password or a PIN. The constructor does all the work once. It stores the
 * authorization query values, joins them into postUrl, and picks one of four JSON bodies from
 * which token and which secret are non-empty. Beside each body it builds a masked copy in which
 * the secret is hidden. Later calls only read these results, and the setters replace a single
 * field without rebuilding postUrl or postData.
 */
package com.att.halox.common.beans;

import android.text.TextUtils;

import com.att.halox.common.X509CertUtils.WebServiceTask;

public class CertEapPasswordAuthBean extends BaseRequest {
    /**
     * Stored only for getAuth_type. It has no effect on postUrl or postData.
     */
    private WebServiceTask.AUTH_TYPE auth_type;
    private String alias;
    private String userID;
    /**
     * Holds the raw secret, and getPassword returns it unmasked. Only toString and postDataToPrint
     * hide it.
     */
    private String password;
    /**
     * Chooses the body layout: when it is non-empty the body carries eapToken, otherwise it
     * carries mspToken.
     */
    private String eapToken;
    private String mspToken;
    private String policyId;
    private String response_type;
    private String client_id;
    private String scope;
    private String state;
    private String response_mode;
    private String nonce;
    private String code_challenge;
    private String code_challenge_method;
    /**
     * Query suffix that starts with '?', built once in the constructor.
     */
    private String postUrl;
    /**
     * Unmasked JSON body with the secret in clear text.
     */
    private String postData;
    private String userAgentValue;

    /**
     * Final, so it keeps describing the body built in the constructor even after setPostData
     * replaces postData.
     */
    private final String postDataToPrint;

    /**
     * mkPIN, redirect_uri and the device and app values go only into postUrl and the body strings.
     * They are not kept in fields of this class.
     */
    public CertEapPasswordAuthBean(String alias, String userID, String password, String mkPIN, String eapToken, String mspToken, String deviceOS,
                                   String deviceMake, String deviceModel, String deviceType, String deviceIdentifier, String deviceOSVersion,
                                   String pushToken, String mkUUID, String mkVersion, String mkSDKVersion, String mkLanguage, String policyId,
                                   String response_type, String client_id, String redirect_uri, String scope, String state, String response_mode,
                                   String nonce, String code_challenge, String code_challenge_method, String mcc, String mnc, WebServiceTask.AUTH_TYPE auth_type,
                                   String userAgentValue) {
        this.alias = alias;
        this.auth_type = auth_type;
        this.userAgentValue = userAgentValue;
        this.userID = userID;
        this.password = password;
        this.eapToken = eapToken;

        this.mspToken = mspToken;

        this.policyId = policyId;
        this.response_type = response_type;
        this.client_id = client_id;
        this.scope = scope;
        this.state = state;
        this.response_mode = response_mode;
        this.nonce = nonce;
        this.code_challenge = code_challenge;
        this.code_challenge_method = code_challenge_method;

        // Values are concatenated as given, with no encoding, and a null argument becomes the text
        // "null". For example, policyId "P1" and response_type "code" give
        // "?PolicyId=P1&response_type=code&client_id=…".
        postUrl = "?PolicyId=" + policyId + "&response_type=" + response_type
                + "&client_id=" + client_id + "&redirect_uri=" + redirect_uri + "&scope=" + scope
                + "&state=" + state + "&response_mode=" + response_mode
                + "&nonce=" + nonce + "&code_challenge=" + code_challenge + "&code_challenge_method=" + code_challenge_method;

        // Every branch below assigns maskedPostData, so the empty start value never reaches postDataToPrint.
        String maskedPostData = "";
        // TextUtils.isEmpty treats null and "" alike. For example, eapToken "abc" with password
        // null takes the EAP-and-PIN body, while eapToken "" with password "pw" takes the
        // MSP-and-password body.
        if (!TextUtils.isEmpty(eapToken)) {
            // A non-empty password wins. The PIN is sent only when the password is null or empty,
            // and then it is sent even if it is empty.
            if (!TextUtils.isEmpty(password)) {
                // Flat JSON object in which every value is quoted. userID and the secret are
                // escaped, and the other values are inserted as they are.
                // The keys and their order must stay identical to maskedPostData below, so the logged copy
                // mirrors what is sent.
                postData = "{" +
                        "\"userID\":\"" + jsonEscape(userID) +
                        "\",\"password\":\"" + jsonEscape(password) +
                        "\",\"eapToken\":\"" + eapToken +
                        "\",\"deviceOS\":\"" + deviceOS +
                        "\",\"deviceMake\":\"" + deviceMake +
                        "\",\"deviceModel\":\"" + deviceModel +
                        "\",\"deviceType\":\"" + deviceType +
                        "\",\"deviceIdentifier\":\"" + deviceIdentifier +
                        "\",\"deviceOSVersion\":\"" + deviceOSVersion +
                        "\",\"pushToken\":\"" + pushToken +
                        "\",\"mkUUID\":\"" + mkUUID +
                        "\",\"mkVersion\":\"" + mkVersion +
                        "\",\"mkSDKVersion\":\"" + mkSDKVersion +
                        "\",\"mkLanguage\":\"" + mkLanguage +
                        "\"}";
                // Uses the same keys as the body, but the password is a fixed run of '#' that does
                // not depend on the secret's length. userID is inserted raw here, so this copy can
                // differ from the escaped body when userID contains quotes or backslashes.
                maskedPostData = "{" +
                        "\"userID\":\"" + userID +
                        "\",\"password\":\"#########" +
                        "\",\"eapToken\":\"" + eapToken +
                        "\",\"deviceOS\":\"" + deviceOS +
                        "\",\"deviceMake\":\"" + deviceMake +
                        "\",\"deviceModel\":\"" + deviceModel +
                        "\",\"deviceType\":\"" + deviceType +
                        "\",\"deviceIdentifier\":\"" + deviceIdentifier +
                        "\",\"deviceOSVersion\":\"" + deviceOSVersion +
                        "\",\"pushToken\":\"" + pushToken +
                        "\",\"mkUUID\":\"" + mkUUID +
                        "\",\"mkVersion\":\"" + mkVersion +
                        "\",\"mkSDKVersion\":\"" + mkSDKVersion +
                        "\",\"mkLanguage\":\"" + mkLanguage +
                        "\"}";
            } else {
                // PIN variant: the key is mkPIN instead of password, and the PIN is escaped like
                // the password.
                postData = "{" +
                        "\"userID\":\"" + jsonEscape(userID) +
                        "\",\"mkPIN\":\"" + jsonEscape(mkPIN) +
                        "\",\"eapToken\":\"" + eapToken +
                        "\",\"deviceOS\":\"" + deviceOS +
                        "\",\"deviceMake\":\"" + deviceMake +
                        "\",\"deviceModel\":\"" + deviceModel +
                        "\",\"deviceType\":\"" + deviceType +
                        "\",\"deviceIdentifier\":\"" + deviceIdentifier +
                        "\",\"deviceOSVersion\":\"" + deviceOSVersion +
                        "\",\"pushToken\":\"" + pushToken +
                        "\",\"mkUUID\":\"" + mkUUID +
                        "\",\"mkVersion\":\"" + mkVersion +
                        "\",\"mkSDKVersion\":\"" + mkSDKVersion +
                        "\",\"mkLanguage\":\"" + mkLanguage +
                        "\"}";
                // The PIN is replaced by a fixed run of '#' characters.
                maskedPostData = "{" +
                        "\"userID\":\"" + userID +
                        "\",\"mkPIN\":\"######" +
                        "\",\"eapToken\":\"" + eapToken +
                        "\",\"deviceOS\":\"" + deviceOS +
                        "\",\"deviceMake\":\"" + deviceMake +
                        "\",\"deviceModel\":\"" + deviceModel +
                        "\",\"deviceType\":\"" + deviceType +
                        "\",\"deviceIdentifier\":\"" + deviceIdentifier +
                        "\",\"deviceOSVersion\":\"" + deviceOSVersion +
                        "\",\"pushToken\":\"" + pushToken +
                        "\",\"mkUUID\":\"" + mkUUID +
                        "\",\"mkVersion\":\"" + mkVersion +
                        "\",\"mkSDKVersion\":\"" + mkSDKVersion +
                        "\",\"mkLanguage\":\"" + mkLanguage +
                        "\"}";
            }
        } else {
            // Reached whenever eapToken is null or empty. mspToken is inserted without any check,
            // so a null mspToken appears as the text null.
            if (!TextUtils.isEmpty(password)) {
                // Same layout as the EAP password body, with the mspToken key in place of
                // eapToken.
                postData = "{" +
                        "\"userID\":\"" + jsonEscape(userID) +
                        "\",\"password\":\"" + jsonEscape(password) +
                        "\",\"mspToken\":\"" + mspToken +
                        "\",\"deviceOS\":\"" + deviceOS +
                        "\",\"deviceMake\":\"" + deviceMake +
                        "\",\"deviceModel\":\"" + deviceModel +
                        "\",\"deviceType\":\"" + deviceType +
                        "\",\"deviceIdentifier\":\"" + deviceIdentifier +
                        "\",\"deviceOSVersion\":\"" + deviceOSVersion +
                        "\",\"pushToken\":\"" + pushToken +
                        "\",\"mkUUID\":\"" + mkUUID +
                        "\",\"mkVersion\":\"" + mkVersion +
                        "\",\"mkSDKVersion\":\"" + mkSDKVersion +
                        "\",\"mkLanguage\":\"" + mkLanguage +
                        "\"}";

                // Masked twin of the MSP password body.
                maskedPostData = "{" +
                        "\"userID\":\"" + userID +
                        "\",\"password\":\"#########" +
                        "\",\"mspToken\":\"" + mspToken +
                        "\",\"deviceOS\":\"" + deviceOS +
                        "\",\"deviceMake\":\"" + deviceMake +
                        "\",\"deviceModel\":\"" + deviceModel +
                        "\",\"deviceType\":\"" + deviceType +
                        "\",\"deviceIdentifier\":\"" + deviceIdentifier +
                        "\",\"deviceOSVersion\":\"" + deviceOSVersion +
                        "\",\"pushToken\":\"" + pushToken +
                        "\",\"mkUUID\":\"" + mkUUID +
                        "\",\"mkVersion\":\"" + mkVersion +
                        "\",\"mkSDKVersion\":\"" + mkSDKVersion +
                        "\",\"mkLanguage\":\"" + mkLanguage +
                        "\"}";
            } else {
                // MSP-and-PIN body, used when both eapToken and password are empty.
                postData = "{" +
                        "\"userID\":\"" + jsonEscape(userID) +
                        "\",\"mkPIN\":\"" + jsonEscape(mkPIN) +
                        "\",\"mspToken\":\"" + mspToken +
                        "\",\"deviceOS\":\"" + deviceOS +
                        "\",\"deviceMake\":\"" + deviceMake +
                        "\",\"deviceModel\":\"" + deviceModel +
                        "\",\"deviceType\":\"" + deviceType +
                        "\",\"deviceIdentifier\":\"" + deviceIdentifier +
                        "\",\"deviceOSVersion\":\"" + deviceOSVersion +
                        "\",\"pushToken\":\"" + pushToken +
                        "\",\"mkUUID\":\"" + mkUUID +
                        "\",\"mkVersion\":\"" + mkVersion +
                        "\",\"mkSDKVersion\":\"" + mkSDKVersion +
                        "\",\"mkLanguage\":\"" + mkLanguage +
                        "\"}";

                // Masked twin of the MSP PIN body.
                maskedPostData = "{" +
                        "\"userID\":\"" + userID +
                        "\",\"mkPIN\":\"######" +
                        "\",\"mspToken\":\"" + mspToken +
                        "\",\"deviceOS\":\"" + deviceOS +
                        "\",\"deviceMake\":\"" + deviceMake +
                        "\",\"deviceModel\":\"" + deviceModel +
                        "\",\"deviceType\":\"" + deviceType +
                        "\",\"deviceIdentifier\":\"" + deviceIdentifier +
                        "\",\"deviceOSVersion\":\"" + deviceOSVersion +
                        "\",\"pushToken\":\"" + pushToken +
                        "\",\"mkUUID\":\"" + mkUUID +
                        "\",\"mkVersion\":\"" + mkVersion +
                        "\",\"mkSDKVersion\":\"" + mkSDKVersion +
                        "\",\"mkLanguage\":\"" + mkLanguage +
                        "\"}";
            }
        }
        // Set exactly once, here, as a final field requires.
        postDataToPrint = maskedPostData;
    }

    public String getAlias() {
        return alias;
    }

    public WebServiceTask.AUTH_TYPE getAuth_type() {
        return auth_type;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Returns the body with the secret in clear text. Callers that print should use
     * getPostDataToPrint instead.
     */
    public String getPostData() {
        return postData;
    }

    /**
     * Masked copy from construction. setPostData does not change it.
     */
    public String getPostDataToPrint() {
        return postDataToPrint;
    }

    /**
     * Rebuilt only by setPostUrl. Changing scope, state or other query fields afterwards leaves
     * this string as it was.
     */
    public String getPostUrl() {
        return postUrl;
    }

    public String getResponse_type() {
        return response_type;
    }

    public String getScope() {
        return scope;
    }

    public String getUserAgentValue() {
        return userAgentValue;
    }

    public String getUserID() {
        return userID;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setAuth_type(WebServiceTask.AUTH_TYPE auth_type) {
        this.auth_type = auth_type;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Replaces the body wholesale. The masked copy and the query values stay unchanged.
     */
    public void setPostData(String postData) {
        this.postData = postData;
    }

    public void setPostUrl(String postUrl) {
        this.postUrl = postUrl;
    }

    public void setResponse_type(String response_type) {
        this.response_type = response_type;
    }

    /**
     * Updates the field only. postUrl still holds the scope given to the constructor.
     */
    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setUserAgentValue(String userAgentValue) {
        this.userAgentValue = userAgentValue;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    @Override
    public String getEapToken() {
        return eapToken;
    }

    @Override
    public String getMspToken() {
        return mspToken;
    }

    @Override
    public String getPolicyId() {
        return policyId;
    }

    @Override
    public String getClient_id() {
        return client_id;
    }

    @Override
    public String getState() {
        return state;
    }

    @Override
    public String getResponse_mode() {
        return response_mode;
    }

    @Override
    public String getNonce() {
        return nonce;
    }

    @Override
    public String getCode_challenge() {
        return code_challenge;
    }

    @Override
    public String getCode_challenge_method() {
        return code_challenge_method;
    }

    /**
     * Changing the token after construction does not switch the body between the EAP and MSP
     * layouts.
     */
    @Override
    public void setEapToken(String eapToken) {
        this.eapToken = eapToken;
    }

    @Override
    public void setMspToken(String mspToken) {
        this.mspToken = mspToken;
    }

    @Override
    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }

    @Override
    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    @Override
    public void setState(String state) {
        this.state = state;
    }

    @Override
    public void setResponse_mode(String response_mode) {
        this.response_mode = response_mode;
    }

    @Override
    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    @Override
    public void setCode_challenge(String code_challenge) {
        this.code_challenge = code_challenge;
    }

    @Override
    public void setCode_challenge_method(String code_challenge_method) {
        this.code_challenge_method = code_challenge_method;
    }

    /**
     * Prints a masked password and the masked body, but shows userID and tokens in full. The
     * device values and redirect_uri come from the inherited getters, not from the constructor
     * arguments of this class.
     */
    @Override
    public String toString() {
        return "CertEapPasswordAuthBean{" +
                "alias=" + alias +
                ", userID=" + userID +
                ", password=###########" +
                ", eapToken=" + eapToken +
                ", deviceOS=" + getDeviceOS() +
                ", deviceMake=" + getDeviceMake() +
                ", deviceModel=" + getDeviceModel() +
                ", deviceType=" + getDeviceType() +
                ", deviceIdentifier=" + getDeviceIdentifier() +
                ", deviceOSVersion=" + getDeviceOSVersion() +
                ", pushToken=" + getPushToken() +
                ", mkUUID=" + getMkUUID() +
                ", mkVersion=" + getMkVersion() +
                ", mkSDKVersion=" + getMkSDKVersion() +
                ", mkLanguage=" + getMkLanguage() +
                ", postData=" + postDataToPrint +
                ", postUrl=" + postUrl +
                ", redirect_uri=" + getRedirect_uri() +
                '}';
    }
}
