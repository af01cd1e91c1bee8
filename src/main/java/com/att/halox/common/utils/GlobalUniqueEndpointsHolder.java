package com.att.halox.common.utils;

/**
 * One process-wide set of endpoint URLs. EndPointObject2BeanCopy fills its fields by name from the
 * object the endpoint provider plugin returns; a field left null means "not overwritten", and
 * EnvSelector then takes its own value.
 */
public class GlobalUniqueEndpointsHolder {

    private static final GlobalUniqueEndpointsHolder endpointHolder = new GlobalUniqueEndpointsHolder();

    String HALOFN_authorize_PROD;
    String HALOFN_token_PROD;
    String HALOFN_userinfo_PROD;
    String HALOFN_LogOut_PROD;
    String HALOFN_revoke_AT_PROD;
    String HALOFN_revoke_PROD;
    String HALOFN_IDPs_GetConfig_PROD;
    String HALOFN_UpdatePin_PROD;
    String HALOFN_ChangePassword_PROD;
    String HALOFN_ForgetPasswordOTP_PROD;
    String HALOFN_ForgetPasswordApplyChange_PROD;
    String HALOFN_registration_PROD;
    String HALOFN_authsvc_PROD;
    String HaloX_UniversalLogging_FN_PROD;
    String HALOFN_CONSENT_PROD;
    String HALOFN_commonLogging_PROD;
    String HALOFN_CONSENTED_APP_PROD;
    String HALOFN_updateDeviceInfo_PROD;
    String HALOFN_registerSFDevice_PROD;
    String HALOFN_cjisAdminRequest_PROD;

    GlobalUniqueEndpointsHolder() {
    }

    public static GlobalUniqueEndpointsHolder getEndpointHolder() {
        return endpointHolder;
    }
}
