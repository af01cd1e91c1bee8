/*
 * Holds the OAuth query fields, device details and PKCE values shared by the request beans, plus
 * two open-ended maps for extra GET and POST values. BuildUrlByHost turns the OAuth fields and the
 * extra GET map into a query string on a given endpoint. The device and token fields are only
 * carried; buildExtraHttpPostDataParameters and getExtraPostData only gather and return the extra
 * POST map. Callers fill the bean through the constructor and setters, then call BuildUrlByHost
 * and store the result with setRequestUrl if needed.
 */
package com.att.halox.common.beans;

import com.att.halox.common.conf.CCLanguage;
import com.att.halox.common.conf.ResponseType;
import com.att.halox.common.conf.ScopeItem;
import com.dalvarel.itool.ItoolUtils;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The OAuth query and device fields shared by the authsvc request beans.
 */
public class BaseRequest {
    private ResponseType[] response_type;
    private String client_id;
    private String redirect_uri;
    private ScopeItem[] scope;
    private String state;
    private String response_mode;
    private String nonce;
    private String eapToken;
    private String mspToken;
    private String deviceMake;
    private String deviceModel;
    private String deviceType;
    private String deviceIdentifier;
    private String deviceOS;
    private String deviceOSVersion;
    private String pushToken;
    private String mkUUID;
    private String mkVersion;
    private String mkSDKVersion;
    private CCLanguage mkLanguage;
    private String code_challenge;
    private String code_challenge_method;
    private String mcc;
    private String mnc;
    private String policyId;
    private String requestUrl;
    /**
     * A LinkedHashMap keeps insertion order, so extra query parameters come out in the order they
     * were added.
     */
    private final Map<String, String> extraUrlGetParameters = new LinkedHashMap<String, String>();
    /**
     * Also insertion-ordered. It is returned live by getExtraPostData.
     */
    private final Map<String, String> extraPostData = new LinkedHashMap<String, String>();

    /**
     * Leaves every field null, including the device fields, which have no setters and can only be
     * given through the other constructor.
     */
    public BaseRequest() {
    }

    /**
     * Arguments are stored as given. The two arrays are kept by reference, so later changes to the
     * caller's array show up in BuildUrlByHost.
     */
    public BaseRequest(ResponseType[] response_type, String client_id, String redirect_uri, ScopeItem[] scope,
                       String state, String response_mode, String nonce, String eapToken, String mspToken,
                       String deviceMake, String deviceModel, String deviceType, String deviceIdentifier,
                       String deviceOS, String deviceOSVersion, String pushToken, String mkUUID, String mkVersion,
                       String mkSDKVersion, CCLanguage mkLanguage, String code_challenge,
                       String code_challenge_method, String mcc, String mnc) {
        this.response_type = response_type;
        this.client_id = client_id;
        this.redirect_uri = redirect_uri;
        this.scope = scope;
        this.state = state;
        this.response_mode = response_mode;
        this.nonce = nonce;
        this.eapToken = eapToken;
        this.mspToken = mspToken;
        this.deviceMake = deviceMake;
        this.deviceModel = deviceModel;
        this.deviceType = deviceType;
        this.deviceIdentifier = deviceIdentifier;
        this.deviceOS = deviceOS;
        this.deviceOSVersion = deviceOSVersion;
        this.pushToken = pushToken;
        this.mkUUID = mkUUID;
        this.mkVersion = mkVersion;
        this.mkSDKVersion = mkSDKVersion;
        this.mkLanguage = mkLanguage;
        this.code_challenge = code_challenge;
        this.code_challenge_method = code_challenge_method;
        this.mcc = mcc;
        this.mnc = mnc;
    }

    /**
     * Adds the authsvc query (PolicyId, the OAuth fields, then the extra GET parameters) to the
     * endpoint. Empty values are left out; values are URL-encoded.
     */
    public String BuildUrlByHost(String hostUrl) {
        Map<String, String> query = new LinkedHashMap<String, String>();
        // policyId is not a constructor argument. It is only set through setPolicyId, and is left
        // out of the URL while still null.
        query.put("PolicyId", getPolicyId());
        query.put("response_type", join(response_type));
        query.put("client_id", getClient_id());
        query.put("redirect_uri", getRedirect_uri());
        query.put("scope", join(scope));
        query.put("state", getState());
        query.put("response_mode", getResponse_mode());
        query.put("nonce", getNonce());
        query.put("code_challenge", getCode_challenge());
        query.put("code_challenge_method", getCode_challenge_method());
        // An extra key equal to a fixed one, such as "state", replaces its value but keeps the
        // earlier slot, because re-putting an existing key does not move it in a LinkedHashMap.
        query.putAll(extraUrlGetParameters);

        StringBuilder url = new StringBuilder(hostUrl);
        // If the endpoint already has a query, new pairs are appended with '&' instead of starting
        // a second '?'.
        char separator = hostUrl.contains("?") ? '&' : '?';
        for (Map.Entry<String, String> entry : query.entrySet()) {
            if (ItoolUtils.isEmpty(entry.getKey()) || ItoolUtils.isEmpty(entry.getValue())) {
                continue;
            }
            // Only the value is URL-encoded; the key is appended as is.
            url.append(separator).append(entry.getKey()).append('=').append(encode(entry.getValue()));
            separator = '&';
        }
        return url.toString();
    }

    /**
     * Extra parameters for the query of BuildUrlByHost.
     */
    public void buildExtraUrlGetParameters(Map<String, String> parameters) {
        // A null map is ignored. Repeated calls accumulate, and a repeated key takes the newest
        // value.
        if (parameters != null) {
            extraUrlGetParameters.putAll(parameters);
        }
    }

    /**
     * Extra fields for the JSON body.
     */
    public void buildExtraHttpPostDataParameters(Map<String, String> parameters) {
        if (parameters != null) {
            extraPostData.putAll(parameters);
        }
    }

    public Map<String, String> getExtraPostData() {
        // Returns the bean's own map, so changes made by the caller change what the bean holds.
        return extraPostData;
    }

    private static String join(ResponseType[] items) {
        // A null array gives null, which BuildUrlByHost then skips. An empty array gives "".
        if (items == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (ResponseType item : items) {
            sb.append(sb.length() > 0 ? " " : "").append(item.getValue());
        }
        return sb.toString();
    }

    private static String join(ScopeItem[] items) {
        if (items == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (ScopeItem item : items) {
            sb.append(sb.length() > 0 ? " " : "").append(item.getValue());
        }
        return sb.toString();
    }

    /**
     * Form encoding, so a space becomes "+" and "/" becomes "%2F".
     */
    static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every JVM must support, so this path is not expected. It rethrows
            // unchecked so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    /** The value as the inside of a JSON string (quotes, backslashes and control characters escaped); null stays null. */
    static String jsonEscape(String value) {
        if (value == null) {
            return null;
        }
        // quote wraps the escaped text in double quotes, and the substring drops them. Example:
        // a"b becomes "a\"b", returned as a\"b.
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public String getPolicyId() {
        return policyId;
    }

    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public String getRedirect_uri() {
        return redirect_uri;
    }

    public void setRedirect_uri(String redirect_uri) {
        this.redirect_uri = redirect_uri;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getResponse_mode() {
        return response_mode;
    }

    public void setResponse_mode(String response_mode) {
        this.response_mode = response_mode;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getEapToken() {
        return eapToken;
    }

    public void setEapToken(String eapToken) {
        this.eapToken = eapToken;
    }

    public String getMspToken() {
        return mspToken;
    }

    public void setMspToken(String mspToken) {
        this.mspToken = mspToken;
    }

    public String getCode_challenge() {
        return code_challenge;
    }

    public void setCode_challenge(String code_challenge) {
        this.code_challenge = code_challenge;
    }

    public String getCode_challenge_method() {
        return code_challenge_method;
    }

    public void setCode_challenge_method(String code_challenge_method) {
        this.code_challenge_method = code_challenge_method;
    }

    public String getMcc() {
        return mcc;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public String getMnc() {
        return mnc;
    }

    public void setMnc(String mnc) {
        this.mnc = mnc;
    }

    public String getDeviceMake() {
        return deviceMake;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDeviceIdentifier() {
        return deviceIdentifier;
    }

    public String getDeviceOS() {
        return deviceOS;
    }

    public String getDeviceOSVersion() {
        return deviceOSVersion;
    }

    public String getPushToken() {
        return pushToken;
    }

    public String getMkUUID() {
        return mkUUID;
    }

    public String getMkVersion() {
        return mkVersion;
    }

    public String getMkSDKVersion() {
        return mkSDKVersion;
    }

    public CCLanguage getMkLanguage() {
        return mkLanguage;
    }

    /**
     * Tokens are left out.
     */
    @Override
    public String toString() {
        // Besides the tokens, deviceIdentifier, pushToken, mkUUID, both PKCE values,
        // response_type, scope and both extra maps are not printed either.
        return "BaseRequest{" +
                "client_id=" + client_id +
                ", redirect_uri=" + redirect_uri +
                ", state=" + state +
                ", response_mode=" + response_mode +
                ", nonce=" + nonce +
                ", policyId=" + policyId +
                ", requestUrl=" + requestUrl +
                ", deviceMake=" + deviceMake +
                ", deviceModel=" + deviceModel +
                ", deviceType=" + deviceType +
                ", deviceOS=" + deviceOS +
                ", deviceOSVersion=" + deviceOSVersion +
                ", mkVersion=" + mkVersion +
                ", mkSDKVersion=" + mkSDKVersion +
                ", mkLanguage=" + mkLanguage +
                ", mcc=" + mcc +
                ", mnc=" + mnc +
                '}';
    }
}
