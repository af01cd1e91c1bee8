/*
 * A plugin marked with EndPointOverWriter that holds production endpoint URLs for authorization,
 * tokens, user info, logout and revocation, client config, PIN and password changes, registration,
 * logging, consent and device management. Its IPlugin hooks do no work: install and uninstall are
 * empty, and PluginID and runPlugin both return the same fixed identifier.
 */
package com.att.halox.EndpointOverWriter.beans;

import com.dalvarel.IProtocol.bridge.IPlugin;
import com.dalvarel.IProtocol.protocol.EndPointOverWriter;

@EndPointOverWriter
public class EndpointsPluginFNMK implements IPlugin{

    /**
     * The OAuth endpoints share one host and path prefix; HALOFN_CONSENT_PROD holds the same URL
     * as this field.
     */
    private String HALOFN_authorize_PROD = "https://idp.example/mga/sps/oauth/oauth20/authorize";

    private String HALOFN_token_PROD = "https://idp.example/mga/sps/oauth/oauth20/token";

    private String HALOFN_userinfo_PROD = "https://idp.example/mga/sps/oauth/oauth20/userinfo";

    private String HALOFN_LogOut_PROD = "https://idp.example/mga/sps/oauth/oauth20/logout";

    private String HALOFN_revoke_AT_PROD = "https://idp.example/fnAMAPI/htrs/V1/AMLogoutUser";

    private String HALOFN_revoke_PROD = "https://idp.example/mga/sps/oauth/oauth20/revoke";

    private String HALOFN_IDPs_GetConfig_PROD = "https://config.example/hclm/v1/GetClientConfig";

    private String HALOFN_UpdatePin_PROD = "https://accounts.example/fnmk_ilm/credentialv7/v7/pin";

    private String HALOFN_ChangePassword_PROD = "https://accounts.example/fnmk_ilm/updatePasswordMKv1/v1/";

    /**
     * HALOFN_ForgetPasswordApplyChange_PROD is a prefix of this URL.
     */
    private String HALOFN_ForgetPasswordOTP_PROD = "https://accounts.example/fnmk_ilm/forgotPasswordMKv1/v1/sendVerificationEmail/";

    private String HALOFN_ForgetPasswordApplyChange_PROD = "https://accounts.example/fnmk_ilm/forgotPasswordMKv1/v1/";

    private String HALOFN_registration_PROD = "https://accounts.example/fnmk_ilm/userRegistrationv4/v4";

    private String HALOFN_authsvc_PROD = "https://idp.example/mga/sps/authsvc";

    /**
     * HALOFN_commonLogging_PROD holds the same URL as this field.
     */
    private String HaloX_UniversalLogging_FN_PROD = "https://config.example/hclm/v1/CommonSaveClientLog";

    private String HALOFN_CONSENT_PROD = "https://idp.example/mga/sps/oauth/oauth20/authorize";

    private String HALOFN_commonLogging_PROD = "https://config.example/hclm/v1/CommonSaveClientLog";

    private String HALOFN_CONSENTED_APP_PROD = "https://idp.example/mga/sps/oauth/oauth20/clients";

    /**
     * These last three URLs are final, unlike the fields above, and point to device and admin APIs
     * on the identity host.
     */
    private final String HALOFN_updateDeviceInfo_PROD = "https://idp.example/fnAMAPI/ldapmkdevice/v1/updateDeviceInfo";

    private final String HALOFN_registerSFDevice_PROD = "https://idp.example/fnAMAPI/ldapmkdevice/v1/registerSFDevice";

    private final String HALOFN_cjisAdminRequest_PROD = "https://idp.example/fnAMAPI/cjis/v1/adminRequest";


    @Override
    public void installPlugin() {

    }

    @Override
    public void uninstallPlugin() {

    }

    @Override
    public String PluginID() {
        return "Prod.HaloFN.EndpointOverWriter";
    }

    @Override
    public Object runPlugin(String serviceId, Object desiredInput, Object desiredOutput) {
        // Returns the same string as PluginID on every call; serviceId, desiredInput and
        // desiredOutput are not read.
        return "Prod.HaloFN.EndpointOverWriter";
    }

}
