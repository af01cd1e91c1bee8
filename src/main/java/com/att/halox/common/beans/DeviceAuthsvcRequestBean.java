/*
 * Request bean for a device sign-in. It takes the token, device and OAuth fields through one
 * constructor and passes them to BaseRequest. The mcc and mnc fields and the policy id start out
 * null. buildMspToken lets the MSP token be replaced in a chained call.
 */
package com.att.halox.common.beans;

import com.att.halox.common.conf.CCLanguage;
import com.att.halox.common.conf.ResponseType;
import com.att.halox.common.conf.ScopeItem;

/**
 * Request bean for the device (EAP or MSP token) sign-in.
 */
public class DeviceAuthsvcRequestBean extends BaseRequest {

    public DeviceAuthsvcRequestBean(String response_mode, String eapToken, String mspToken, String deviceMake,
                                    String deviceModel, String deviceType, String deviceIdentifier, String deviceOS,
                                    String deviceOSVersion, String pushToken, String mkUUID, String mkVersion,
                                    String mkSDKVersion, CCLanguage mkLanguage, ResponseType[] response_type,
                                    String client_id, String redirect_uri, ScopeItem[] scope, String state,
                                    String nonce, String code_challenge, String code_challenge_method) {
        // Passes null for mcc and mnc, so they stay null unless setMcc or setMnc is called later.
        // The order of arguments differs from BaseRequest, so this call maps them one by one.
        super(response_type, client_id, redirect_uri, scope, state, response_mode, nonce, eapToken, mspToken,
                deviceMake, deviceModel, deviceType, deviceIdentifier, deviceOS, deviceOSVersion, pushToken, mkUUID,
                mkVersion, mkSDKVersion, mkLanguage, code_challenge, code_challenge_method, null, null);
    }

    /**
     * Sets the MSP (SNAP) token and returns this bean.
     */
    public DeviceAuthsvcRequestBean buildMspToken(String mspToken) {
        // Overwrites any MSP token given to the constructor. Returning this allows chaining, as in
        // new DeviceAuthsvcRequestBean(...).buildMspToken(t).
        setMspToken(mspToken);
        return this;
    }
}
