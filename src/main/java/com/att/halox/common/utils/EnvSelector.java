/*
 * Answers each endpoint request by first reading the process-wide GlobalUniqueEndpointsHolder and
 * only then a fallback set. The fallback is built lazily on first need and cached. The environment
 * and project are rechecked on every call, but once the cached fallback is built it is never
 * rebuilt. Methods that return null directly skip both sources.
 */
package com.att.halox.common.utils;

import com.att.halox.EndpointOverWriter.beans.EndpointsPluginFNMK;
import com.att.halox.common.base.HaloXCommonCore;
import com.att.halox.common.beans.ProjectId;
import com.att.halox.common.beans.XEnv;
import com.dalvarel.itool.ItoolUtils;

/**
 * The endpoint URLs of the request family. A value put into GlobalUniqueEndpointsHolder (by the
 * endpoint provider plugin) wins; otherwise the URL comes from the set that HaloXCommonCore's
 * environment and project select. The code carries one set, EndpointsPluginFNMK (PROD, HaloFN), so
 * other environments and projects, and the endpoints that set lacks, get null.
 */
public class EnvSelector {

    /**
     * The only instance; the constructor is private.
     */
    public static final EnvSelector endPoint = new EnvSelector();

    /**
     * Lazily filled copy of EndpointsPluginFNMK, guarded by the synchronized selected().
     */
    private GlobalUniqueEndpointsHolder prodHaloFN;

    private EnvSelector() {
    }

    /**
     * Lets pick apply the same field getter to the override holder and to the fallback set.
     */
    interface Field {
        String of(GlobalUniqueEndpointsHolder holder);
    }

    private synchronized GlobalUniqueEndpointsHolder selected() {
        // A null xEnv or project id fails these equals checks and yields null.
        if (!XEnv.PROD.equals(HaloXCommonCore.xEnv) || !ProjectId.MK_HALOFN.equals(HaloXCommonCore.mProjectId)) {
            return null;
        }
        if (prodHaloFN == null) {
            prodHaloFN = new GlobalUniqueEndpointsHolder();
            // Because selected() is synchronized, concurrent first calls build and copy the set
            // once.
            EndPointObject2BeanCopy.Object2BeanCopy(new EndpointsPluginFNMK(), prodHaloFN);
        }
        return prodHaloFN;
    }

    private String pick(Field field) {
        String url = field.of(GlobalUniqueEndpointsHolder.getEndpointHolder());
        // An override value that ItoolUtils.isEmpty rejects falls through to the fallback set.
        if (!ItoolUtils.isEmpty(url)) {
            return url;
        }
        GlobalUniqueEndpointsHolder set = selected();
        return set == null ? null : field.of(set);
    }

    public String Endpoint4loadAccessTokenByCode() {
        // The three token methods read the same field, so code, refresh-token and IPW token
        // requests share one URL.
        return pick(h -> h.HALOFN_token_PROD);
    }

    public String Endpoint4loadAccessTokenByRefreshToken() {
        return pick(h -> h.HALOFN_token_PROD);
    }

    public String Endpoint4loadAccessTokenByIPW() {
        return pick(h -> h.HALOFN_token_PROD);
    }

    public String Endpoint4loadAuthorizationCodeByAccessToken() {
        return pick(h -> h.HALOFN_authorize_PROD);
    }

    public String Endpoint4loadUserInfor() {
        return pick(h -> h.HALOFN_userinfo_PROD);
    }

    public String Endpoint4LogOut() {
        return pick(h -> h.HALOFN_LogOut_PROD);
    }

    public String Endpoint4FirstNetRevokeAccessToken() {
        return pick(h -> h.HALOFN_revoke_AT_PROD);
    }

    public String Endpoint4FirstNetRevoke() {
        return pick(h -> h.HALOFN_revoke_PROD);
    }

    public String Endpoint4DeviceAuthentication() {
        return pick(h -> h.HALOFN_authsvc_PROD);
    }

    public String Endpoint4AAIDPassWDAuthentication() {
        return pick(h -> h.HALOFN_authsvc_PROD);
    }

    public String Endpoint4XIDPinAuthentication() {
        return pick(h -> h.HALOFN_authsvc_PROD);
    }

    public String Endpoint4Consent() {
        return pick(h -> h.HALOFN_CONSENT_PROD);
    }

    public String EndPoint4ConsentedAppList() {
        return pick(h -> h.HALOFN_CONSENTED_APP_PROD);
    }

    public String Endpoint4ChangePassword() {
        return pick(h -> h.HALOFN_ChangePassword_PROD);
    }

    public String Endpoint4FNForgotPwdSendVerifyOTP() {
        return pick(h -> h.HALOFN_ForgetPasswordOTP_PROD);
    }

    public String Endpoint4FNForgotPwdApplyChange() {
        return pick(h -> h.HALOFN_ForgetPasswordApplyChange_PROD);
    }

    /** The FN PIN update (UpdatePinAltTask). */
    public String Endpoint4UpdatelPin() {
        // Differs from Endpoint4UpdatePin by one letter; this one reads a field, and that one
        // returns null.
        return pick(h -> h.HALOFN_UpdatePin_PROD);
    }

    public String Endpoint4UserRegistration() {
        return pick(h -> h.HALOFN_registration_PROD);
    }

    public String Endpoint4loadFirstNet_IDPs() {
        return pick(h -> h.HALOFN_IDPs_GetConfig_PROD);
    }

    public String EndPoint4CommonLogging() {
        return pick(h -> h.HALOFN_commonLogging_PROD);
    }

    public String EndPoint4UpdateDeviceInfo() {
        return pick(h -> h.HALOFN_updateDeviceInfo_PROD);
    }

    public String EndPoint4RegisterSFDevice() {
        return pick(h -> h.HALOFN_registerSFDevice_PROD);
    }

    public String EndPoint4CjisAdminRequest() {
        return pick(h -> h.HALOFN_cjisAdminRequest_PROD);
    }

    // The code holds no URL for the endpoints below: they work only with a URL set on the bean.

    /** The MK PIN update (UpdatePinTask). */
    public String Endpoint4UpdatePin() {
        // These methods do not go through pick, so even a value in GlobalUniqueEndpointsHolder
        // cannot supply their URL.
        return null;
    }

    public String Endpoint4ChangePasswordMKHaloE() {
        return null;
    }

    public String Endpoint4CredentialVerifiIdentity() {
        return null;
    }

    public String Endpoint4CertPassWDAuthentication() {
        return null;
    }

    public String Endpoint4CertEapPassWDAuthentication() {
        return null;
    }

    public String Endpoint4LoadAccessTokenByCertCode() {
        return null;
    }


    public String EndPoint4SecretKey() {
        return null;
    }

    public String EndPoint4SelfApprovalPush() {
        return null;
    }

    public String EndPoint4SelfPushPolling() {
        return null;
    }

    public String EndPoint4PendingPush() {
        return null;
    }

    public String EndPoint4SnapApi() {
        return null;
    }
}
