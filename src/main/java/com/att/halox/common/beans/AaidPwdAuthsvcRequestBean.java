/*
 * An authorization request for signing in with a user ID and password. It holds the two
 * credentials and passes every other field (client, redirect, scopes, state, nonce, response mode,
 * device details, tokens, PKCE challenge, MCC/MNC) on to BaseRequest. Both credentials are final,
 * so a new bean is needed for a new attempt.
 */
package com.att.halox.common.beans;

import com.att.halox.common.conf.CCLanguage;
import com.att.halox.common.conf.ResponseType;
import com.att.halox.common.conf.ScopeItem;

import java.util.Map;

/**
 * Request bean that adds a user ID and a password to the BaseRequest fields.
 */
public class AaidPwdAuthsvcRequestBean extends BaseRequest {
    private final String userID;
    private final String password;

    public AaidPwdAuthsvcRequestBean(String userID, String password, ResponseType[] response_type, String client_id,
                                     String redirect_uri, ScopeItem[] scope, String state, String nonce,
                                     String response_mode, String eapToken, String mspToken, String deviceMake,
                                     String deviceModel, String deviceType, String deviceIdentifier, String deviceOS,
                                     String deviceOSVersion, String pushToken, String mkUUID, String mkVersion,
                                     String mkSDKVersion, CCLanguage mkLanguage, String code_challenge,
                                     String code_challenge_method, String mcc, String mnc) {
        // The parameters arrive here as state, nonce, response_mode, but BaseRequest takes them as
        // state, response_mode, nonce. Because all three are Strings, swapping them by mistake
        // would still compile, so any change to this call must keep that mapping.
        super(response_type, client_id, redirect_uri, scope, state, response_mode, nonce, eapToken, mspToken,
                deviceMake, deviceModel, deviceType, deviceIdentifier, deviceOS, deviceOSVersion, pushToken, mkUUID,
                mkVersion, mkSDKVersion, mkLanguage, code_challenge, code_challenge_method, mcc, mnc);
        this.userID = userID;
        this.password = password;
    }

    public String getUserID() {
        return userID;
    }

    public String getPassword() {
        return password;
    }

    /**
     * The extra body fields, the same map as getExtraPostData.
     */
    public Map<String, String> getExtraPostParams() {
        // Returns exactly what BaseRequest.getExtraPostData returns, adding nothing of its own.
        return getExtraPostData();
    }

    @Override
    public String toString() {
        // The password is replaced with ### in the string output, so printing or logging the bean
        // does not show it, while the user ID appears as given.
        return super.toString() + ",AaidPwdAuthsvcRequestBean{userID=" + userID + ", password=###}";
    }
}
