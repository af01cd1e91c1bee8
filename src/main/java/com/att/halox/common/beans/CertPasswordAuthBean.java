/*
 * Builds the request for a certificate sign-in that identifies the device by IMSI and carries
 * either a password or a PIN. The constructor stores the query values together with mcc and mnc,
 * joins the query values into postUrl, and chooses one of two JSON bodies from whether password is
 * empty. For each body it builds a masked twin in postDataToPrint. Every body value goes through
 * jsonEscape here, while the printed twin uses raw values. Setters replace single fields and never
 * rebuild the strings built in the constructor.
 */
package com.att.halox.common.beans;

import android.text.TextUtils;

import com.att.halox.common.X509CertUtils.WebServiceTask;

public class CertPasswordAuthBean extends BaseRequest {
    private WebServiceTask.AUTH_TYPE auth_type;
    private String alias;
    private String userID;
    private String password;
    /**
     * Sent in the body under the deviceIMSI key and printed unmasked by toString.
     */
    private String deviceIMSI;
    /**
     * Kept only here. toString hides it behind a fixed mask, and the body takes its PIN from the
     * constructor argument rather than from this field.
     */
    private String mkPin;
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
     * Query suffix beginning with '?', built once from the constructor arguments.
     */
    private String postUrl;
    /**
     * Unmasked JSON body, ending with the mcc and mnc keys.
     */
    private String postData;
    private String userAgentValue;
    /**
     * Stored for the getMcc and setMcc overrides, and also written into both bodies.
     */
    private String mcc;
    private String mnc;

    /**
     * Stored here, so getRedirect_uri overrides the BaseRequest version with this value.
     */
    private String redirect_uri;
    /**
     * Not final, but it has no setter. It is assigned in both constructor branches and never
     * afterwards.
     */
    private String postDataToPrint;

    /**
     * The parameters are camelCase (clientId, redirectUri, responseMode), but they fill the
     * snake_case fields of the same meaning.
     */
    public CertPasswordAuthBean(String alias, String userID, String password, String mkPIN, String deviceIMSI,
                                String deviceOS, String deviceMake, String deviceModel, String deviceType, String deviceIdentifier,
                                String deviceOSVersion, String pushToken, String mkUUID, String mkVersion, String mkSDKVersion,
                                String mkLanguage, String policyId, String response_type, String clientId, String redirectUri,
                                String scope, String state, String responseMode, String nonce, String codeChallenge,
                                String codeChallengeMethod, String mcc, String mnc, WebServiceTask.AUTH_TYPE authType, String userAgentValue) {
        this.alias = alias;
        this.userID = userID;
        this.password = password;
        this.deviceIMSI = deviceIMSI;

        this.policyId = policyId;
        this.response_type = response_type;
        this.client_id = clientId;
        this.redirect_uri = redirectUri;
        this.scope = scope;
        this.state = state;
        this.response_mode = responseMode;
        this.nonce = nonce;
        this.code_challenge = codeChallenge;
        this.code_challenge_method = codeChallengeMethod;
        this.mkPin = mkPIN;

        this.userAgentValue = userAgentValue;
        this.mcc = mcc;
        this.mnc = mnc;
        auth_type = authType;

        // Joined with no encoding, and a null argument becomes the text "null". For example, nonce
        // "n1" adds "&nonce=n1".
        postUrl = "?PolicyId=" + policyId + "&response_type=" + response_type
                + "&client_id=" + clientId + "&redirect_uri=" + redirectUri + "&scope=" + scope + "&state=" + state
                + "&response_mode=" + responseMode + "&nonce=" + nonce
                + "&code_challenge=" + codeChallenge + "&code_challenge_method=" + codeChallengeMethod;
        // A null or empty password selects the PIN body. For example, password "" and mkPIN "1234"
        // send "mkPIN":"1234".
        if (!TextUtils.isEmpty(password)) {
            // Flat JSON object with every value JSON-escaped, and mcc and mnc last. The
            // keys and their order must match postDataToPrint below.
            postData = "{" +
                    "\"userID\":\"" + jsonEscape(userID) +
                    "\",\"password\":\"" + jsonEscape(password) +
                    "\",\"deviceIMSI\":\"" + jsonEscape(deviceIMSI) +
                    "\",\"deviceOS\":\"" + jsonEscape(deviceOS) +
                    "\",\"deviceMake\":\"" + jsonEscape(deviceMake) +
                    "\",\"deviceModel\":\"" + jsonEscape(deviceModel) +
                    "\",\"deviceType\":\"" + jsonEscape(deviceType) +
                    "\",\"deviceIdentifier\":\"" + jsonEscape(deviceIdentifier) +
                    "\",\"deviceOSVersion\":\"" + jsonEscape(deviceOSVersion) +
                    "\",\"pushToken\":\"" + jsonEscape(pushToken) +
                    "\",\"mkUUID\":\"" + jsonEscape(mkUUID) +
                    "\",\"mkVersion\":\"" + jsonEscape(mkVersion) +
                    "\",\"mkSDKVersion\":\"" + jsonEscape(mkSDKVersion) +
                    "\",\"mkLanguage\":\"" + jsonEscape(mkLanguage) +
                    "\",\"mcc\":\"" + jsonEscape(mcc) +
                    "\",\"mnc\":\"" + jsonEscape(mnc) +
                    "\"}";

            // Same keys and order as the body. Only the password is replaced, by a fixed run of
            // '#', and the other values are inserted unescaped.
            postDataToPrint = "{" +
                    "\"userID\":\"" + userID +
                    "\",\"password\":\"##########" +
                    "\",\"deviceIMSI\":\"" + deviceIMSI +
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
                    "\",\"mcc\":\"" + mcc +
                    "\",\"mnc\":\"" + mnc +
                    "\"}";
        } else {
            // PIN variant: the key is mkPIN instead of password, and all values are still escaped.
            postData = "{" +
                    "\"userID\":\"" + jsonEscape(userID) +
                    "\",\"mkPIN\":\"" + jsonEscape(mkPIN) +
                    "\",\"deviceIMSI\":\"" + jsonEscape(deviceIMSI) +
                    "\",\"deviceOS\":\"" + jsonEscape(deviceOS) +
                    "\",\"deviceMake\":\"" + jsonEscape(deviceMake) +
                    "\",\"deviceModel\":\"" + jsonEscape(deviceModel) +
                    "\",\"deviceType\":\"" + jsonEscape(deviceType) +
                    "\",\"deviceIdentifier\":\"" + jsonEscape(deviceIdentifier) +
                    "\",\"deviceOSVersion\":\"" + jsonEscape(deviceOSVersion) +
                    "\",\"pushToken\":\"" + jsonEscape(pushToken) +
                    "\",\"mkUUID\":\"" + jsonEscape(mkUUID) +
                    "\",\"mkVersion\":\"" + jsonEscape(mkVersion) +
                    "\",\"mkSDKVersion\":\"" + jsonEscape(mkSDKVersion) +
                    "\",\"mkLanguage\":\"" + jsonEscape(mkLanguage) +
                    "\",\"mcc\":\"" + jsonEscape(mcc) +
                    "\",\"mnc\":\"" + jsonEscape(mnc) +
                    "\"}";

            // Masked twin of the PIN body. The PIN is shown as a fixed run of '#'.
            postDataToPrint = "{" +
                    "\"userID\":\"" + userID +
                    "\",\"mkPIN\":\"######" +
                    "\",\"deviceIMSI\":\"" + deviceIMSI +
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
                    "\",\"mcc\":\"" + mcc +
                    "\",\"mnc\":\"" + mnc +
                    "\"}";
        }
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
     * Returns the secret in clear text inside the JSON.
     */
    public String getPostData() {
        return postData;
    }

    /**
     * Masked copy built in the constructor. setPostData does not update it.
     */
    public String getPostDataToPrint() {
        return postDataToPrint;
    }

    /**
     * Returns the string built in the constructor unless setPostUrl replaced it. Changing the
     * query fields does not refresh it.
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

    public String getDeviceIMSI() {
        return deviceIMSI;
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
    public String getRedirect_uri() {
        return redirect_uri;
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

    /**
     * Overrides BaseRequest and returns the value stored by this class.
     */
    @Override
    public String getMcc() {
        return mcc;
    }

    @Override
    public String getMnc() {
        return mnc;
    }

    /**
     * Updates the field only. The mcc already written into postData and postDataToPrint stays as
     * it was.
     */
    @Override
    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    @Override
    public void setMnc(String mnc) {
        this.mnc = mnc;
    }

    /**
     * Not an override. The EAP bean reads the same kind of field through the overriding
     * getCode_challenge.
     */
    public String getCodechallenge() {
        return code_challenge;
    }

    public String getCodeChallengeMethod() {
        return code_challenge_method;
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
     * Replaces the body without touching postDataToPrint, so the two can drift apart.
     */
    public void setPostData(String postData) {
        this.postData = postData;
    }

    /**
     * Overwrites the built query string. The individual query fields are left as they were.
     */
    public void setPostUrl(String postUrl) {
        this.postUrl = postUrl;
    }

    public void setResponse_type(String response_type) {
        this.response_type = response_type;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setUserAgentValue(String userAgentValue) {
        this.userAgentValue = userAgentValue;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setDeviceIMSI(String deviceIMSI) {
        this.deviceIMSI = deviceIMSI;
    }

    @Override
    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }

    @Override
    public void setClient_id(String clientId) {
        this.client_id = clientId;
    }

    @Override
    public void setRedirect_uri(String redirectUri) {
        this.redirect_uri = redirectUri;
    }

    @Override
    public void setState(String state) {
        this.state = state;
    }

    @Override
    public void setResponse_mode(String responseMode) {
        this.response_mode = responseMode;
    }

    @Override
    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    /**
     * Updates the field only. postUrl keeps the code_challenge given to the constructor.
     */
    public void setCodechallenge(String codeChallenge) {
        this.code_challenge = codeChallenge;
    }

    public void setCodeChallengeMethod(String codeChallengeMethod) {
        this.code_challenge_method = codeChallengeMethod;
    }

    /**
     * Masks the password and mkPin with fixed runs of '#'. It prints postDataToPrint instead of
     * postData, while the IMSI, the query fields, mcc and mnc appear as stored.
     */
    @Override
    public String toString() {
        return "CertPasswordAuthBean{" +
                "alias=" + alias +
                ", userID=" + userID +
                ", password=###########" +
                ", mkPin= ###### " +
                ", deviceIMSI=" + deviceIMSI +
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
                ", policyId=" + policyId +
                ", response_type=" + response_type +
                ", client_id=" + client_id +
                ", scope=" + scope +
                ", state=" + state +
                ", response_mode=" + response_mode +
                ", nonce=" + nonce +
                ", code_challenge=" + code_challenge +
                ", code_challenge_method=" + code_challenge_method +
                ", redirect_uri=" + redirect_uri +
                ", mcc=" + mcc +
                ", mnc=" + mnc +
                '}';
    }
}
