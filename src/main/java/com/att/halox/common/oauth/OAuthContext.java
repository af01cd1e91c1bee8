/*
 * Declares the platform's request surface: OAuth code, token and user-info loads, authsvc device,
 * password and PIN authentication, certificate flows, consent, push approval, registration, PIN
 * and password changes, logging and plugins. Only the helper getters (getBiometricUtility,
 * getHaloXRemoteConfig, getPINHelper, getRemoteTimeProvider, getSecurityProvider, loadFN_Revoker)
 * and the two support checks return a value. Every other method returns void and reports through
 * the listener or callback it is given. Many calls come in pairs, where the longer overload adds a
 * String map of extra or xTalent parameters. loadAuthorizationCode yields a code string that
 * loadAccessTokenByCode takes as input.
 */
package com.att.halox.common.oauth;

import android.app.Activity;
import android.content.Context;

import com.att.halox.common.X509CertUtils.WebResponseCallBack;
import com.att.halox.common.beans.AaidPwdAuthsvcRequestBean;
import com.att.halox.common.beans.AccessTokenByRTBean;
import com.att.halox.common.beans.AppConsentInfoBean;
import com.att.halox.common.beans.AppConsentPermissionBean;
import com.att.halox.common.beans.CertEapPasswordAuthBean;
import com.att.halox.common.beans.CjisAdminRequestBean;
import com.att.halox.common.beans.CertOAuthATforRTBean;
import com.att.halox.common.beans.CertOAuthInfoBean;
import com.att.halox.common.beans.CertPasswordAuthBean;
import com.att.halox.common.beans.ChangePwdBean;
import com.att.halox.common.beans.ChangePwdMKHaloE;
import com.att.halox.common.beans.ClientAppInforBean;
import com.att.halox.common.beans.DeviceAuthsvcRequestBean;
import com.att.halox.common.beans.ForgotPasswordBean;
import com.att.halox.common.beans.IDPsResponse;
import com.att.halox.common.beans.LogoutRequestBean;
import com.att.halox.common.beans.PushDataBean;
import com.att.halox.common.beans.RemoveAppConsentBean;
import com.att.halox.common.beans.SecretKeyBean;
import com.att.halox.common.beans.SelfApprovalPollingBean;
import com.att.halox.common.beans.SelfApprovalPushBean;
import com.att.halox.common.beans.SendOTPBean;
import com.att.halox.common.beans.SnapApiRequestBean;
import com.att.halox.common.beans.TotpBean;
import com.att.halox.common.beans.UpdateInfoBean;
import com.att.halox.common.beans.UpdatePinRequestBean;
import com.att.halox.common.beans.UserRegistrationBean;
import com.att.halox.common.beans.UserRegistrationMKBean;
import com.att.halox.common.beans.VerifiIdentityRequestBean;
import com.att.halox.common.beans.XID_PinAuthsvcRequestBean;
import com.att.halox.common.conf.API4HaloE;
import com.att.halox.common.conf.EapAkaSIM;
import com.att.halox.common.conf.GlobalSessionListener;
import com.att.halox.common.conf.RemoteTimeProvider;
import com.att.halox.common.core.CjisAdminRequestListener;
import com.att.halox.common.core.AuthsvcRequestListener;
import com.att.halox.common.core.BiometricResponseListener;
import com.att.halox.common.core.ConsentInfoResponseListener;
import com.att.halox.common.core.ConsentPermissionResponseListener;
import com.att.halox.common.core.ConsentedAppResponseListener;
import com.att.halox.common.core.EapAkaTokenListener;
import com.att.halox.common.core.FNChangePasswordListener;
import com.att.halox.common.core.FNOTPListener;
import com.att.halox.common.core.FNUpdatePinListener;
import com.att.halox.common.core.FireBaseNotificationListener;
import com.att.halox.common.core.FirstNetRevoker;
import com.att.halox.common.core.ForgotPasswordListener;
import com.att.halox.common.core.MKeChangePasswordListener;
import com.att.halox.common.core.PendingPushListener;
import com.att.halox.common.core.RegisterSFDeviceListener;
import com.att.halox.common.core.RemoveConsentResponseListener;
import com.att.halox.common.core.ResponseListener;
import com.att.halox.common.core.SecretKeyListener;
import com.att.halox.common.core.SelfApprovalPollingListener;
import com.att.halox.common.core.SelfApprovalPushListener;
import com.att.halox.common.core.TotpListener;
import com.att.halox.common.core.UpdateInfoApiListener;
import com.att.halox.common.core.UpdatePinMKListener;
import com.att.halox.common.core.UserRegistrationListener;
import com.att.halox.common.core.VerifiIdentityListener;
import com.att.halox.common.core.WebViewResponseListener;
import com.att.halox.common.pluginBoss.RemoteConfigurations.HaloXRemoteConfig;
import com.att.halox.common.rsa.HaloXRSA;
import com.att.halox.common.utils.BiometricUtility;
import com.att.halox.common.utils.CorePINHelper;

import java.util.Map;

/**
 * What the app calls on the platform; HaloXCommonPlatform implements it.
 */
public interface OAuthContext {

    /**
     * The authsvc flow a request belongs to; it picks the endpoint.
     */
    enum LOGIC_PART {
        /**
         * EnvSelector has a matching Endpoint4 method for each of these three constants, and all
         * three read HALOFN_authsvc_PROD, so in the built-in set they share one URL.
         */
        DeviceAuthentication,
        AAIDPassWDAuthentication,
        XID_PinAuthentication
    }

    /**
     * EnvSelector.Endpoint4ChangePassword reads a HALOFN field, while
     * Endpoint4ChangePasswordMKHaloE, the one named for the MK variant below, always returns null.
     */
    void ChangePasswordFN(ChangePwdBean changePwdBean, FNChangePasswordListener changePwdFNlistener);

    void ChangePasswordMKHaloE(ChangePwdMKHaloE changePwdMKHaloE, MKeChangePasswordListener mKeChangePasswordListener);

    /**
     * The result arrives through onResponse as a VerifiIdentityResponse, or through onError as a
     * VerifiIdentityError.
     */
    void CredentialVerifiIdentity(VerifiIdentityRequestBean verifiIdentityRequestBean, VerifiIdentityListener verifiIdentityListener);

    /**
     * Reports through AuthsvcRequestListener; the overload below takes the same inputs plus a map
     * of extra parameters.
     */
    void EapAkaDeviceAuthentication(Context context, DeviceAuthsvcRequestBean deviceAuthsvcRequestBean, AuthsvcRequestListener authsvcRequestListener);

    void EapAkaDeviceAuthentication(Context context, DeviceAuthsvcRequestBean deviceAuthsvcRequestBean, AuthsvcRequestListener authsvcRequestListener, Map<String, String> extraParams);

    /**
     * The two forgot-password calls use separate beans and listeners, and EnvSelector gives each
     * its own endpoint field, ForgetPasswordApplyChange and ForgetPasswordOTP.
     */
    void ForgetPwdFNApplyChange(ForgotPasswordBean forgotPasswordBean, ForgotPasswordListener forgotPasswordListener);

    void ForgetPwdFNSendOTP(SendOTPBean sendOTPBean, FNOTPListener FNOTPlistener);

    /**
     * Neither logging call takes a listener, so the caller gets no outcome back.
     */
    void HaloXResponseTimeLogging(Context context, String eventName, String usrName, long respTime);

    void HaloXUniversalEventLogging(Context context, String eventName, Map<String, String> xTalentParams);

    /**
     * Only the access token is passed, with no Context or listener, so a logout failure is never
     * reported to the caller.
     */
    void LogOut(String access_token);

    void LogOut(String access_token, Map<String, String> xTalentParams);

    /**
     * Like LogOut, this takes no listener; it needs a Context and a LogoutRequestBean instead of a
     * bare token.
     */
    void LogOut4HaloC(Context context, LogoutRequestBean logoutRequestBean);

    void LogOut4HaloC(Context context, LogoutRequestBean logoutRequestBean, Map<String, String> xTalentParams);

    /**
     * UpdatePinMKListener.onSuccess carries no data; a failure arrives as a
     * RegisterationPolicyException.
     */
    void UpdatePin(UpdatePinRequestBean updatePinRequestBean, UpdatePinMKListener updatePinMKListener);

    /**
     * EnvSelector.Endpoint4UpdatelPin, spelled with an extra l, reads HALOFN_UpdatePin_PROD, while
     * Endpoint4UpdatePin returns null.
     */
    void UpdatePinFirstNetMK(UpdatePinRequestBean updatePinRequestBean, FNUpdatePinListener FNUpdateListener);

    /**
     * Both registration calls share UserRegistrationListener, so success always yields
     * RegistrationUserDetails.
     */
    void UserRegistration(UserRegistrationBean userRegistrationBean, UserRegistrationListener userRegistrationlistener);

    void UserRegistrationMKE(UserRegistrationMKBean userRegistrationMKBean, UserRegistrationListener userRegistrationlistener);

    /**
     * This call uses the same AaidPwdAuthsvcRequestBean type as loadCodebyTokenauthenticator.
     */
    void XID_PassWordAuthentication(Context context, AaidPwdAuthsvcRequestBean aaidPwdAuthsvcRequestBean, AuthsvcRequestListener authsvcRequestListener);

    void XID_PassWordAuthentication(Context context, AaidPwdAuthsvcRequestBean aaidPwdAuthsvcRequestBean, AuthsvcRequestListener authsvcRequestListener, Map<String, String> extraParams);

    void XID_PinAuthentication(Context context, XID_PinAuthsvcRequestBean xID_PinAuthsvcRequestBean, AuthsvcRequestListener authsvcRequestlistener);

    void XID_PinAuthentication(Context context, XID_PinAuthsvcRequestBean xID_PinAuthsvcRequestBean, AuthsvcRequestListener authsvcRequestlistener, Map<String, String> extraParams);

    /**
     * The certificate flows need an Activity rather than a Context. The WebView variants answer
     * through WebViewResponseListener, which has two onFailure overloads to handle, and the NoWV
     * variants take a WebResponseCallBack instead.
     */
    void certEapIdPwdAuthHaloE(Activity context, CertEapPasswordAuthBean certEapPasswordAuthBean, WebViewResponseListener WebViewListener);

    void certEapIdPwdAuthHaloENoWV(Activity context, CertEapPasswordAuthBean certEapPasswordAuthBean, WebResponseCallBack webResponseCallBack);

    void certIDPwdAuthenticationHaloE(Activity context, CertPasswordAuthBean certPasswordAuthBean, WebViewResponseListener responseListener);

    void certIDPwdAuthenticationHaloENoWV(Activity context, CertPasswordAuthBean certPasswordAuthBean, WebResponseCallBack responseCallBack);

    /**
     * The three consent calls each take a Context and their own listener type;
     * consentedAppPermissionList takes a bare access token instead of a bean.
     */
    void checkConsent(Context context, AppConsentInfoBean appConsentInfoBean, ConsentInfoResponseListener checkConsentListener);

    void consentRequestPermissionResponse(Context context, AppConsentPermissionBean appConsentPermissionBean, ConsentPermissionResponseListener consentPermissionListener);

    void consentedAppPermissionList(Context context, String access_token, ConsentedAppResponseListener consentedAppListener);

    void destroyOAuthContext();

    /**
     * Requires an Activity, and the listener is bound when the utility is created, not per call.
     */
    BiometricUtility getBiometricUtility(Activity context, BiometricResponseListener biometricResponseListener);

    /**
     * The returned config exposes the minimum API level and app version, the supported carriers
     * and error texts by number.
     */
    HaloXRemoteConfig getHaloXRemoteConfig(Context context);

    /**
     * The MCC/MNC answer comes back through ResponseListener, not as a return value.
     */
    void getMCC_MNC(Context context, String phoneNumber, ResponseListener responseListener);

    CorePINHelper getPINHelper(Context context, String mPin);

    /**
     * The params map has no overload without it, unlike most calls here.
     */
    void getPendingPushData(Context context, String clientId, String accessToken, PendingPushListener listener, Map<String, String> params);

    RemoteTimeProvider getRemoteTimeProvider(Context context);

    void getSecret(Context context, SecretKeyBean secretKeyBean, SecretKeyListener secretKeyListener);

    /**
     * HaloXRSA offers synchronous and listener-based encrypt and decrypt; its Object parameter is,
     * per that interface, the Context.
     */
    HaloXRSA getSecurityProvider(Context context);

    /**
     * Takes both a device authsvc bean and a SNAP bean. SnapRequestListener extends
     * AuthsvcRequestListener with an extra onSuccess(SnapApiResponseBean), so one can be passed
     * here.
     */
    void getSnapToken(Context context, DeviceAuthsvcRequestBean deviceAuthsvcRequestBean, SnapApiRequestBean snapApiRequestBean, AuthsvcRequestListener authsvcRequestListener);

    void getSnapToken(Context context, DeviceAuthsvcRequestBean deviceAuthsvcRequestBean, SnapApiRequestBean snapApiRequestBean, AuthsvcRequestListener authsvcRequestListener, Map<String, String> extraParams);

    /**
     * The code arrives as a String in TotpListener.onSuccess, and failures arrive as an Exception.
     */
    void getTOTP(Context context, TotpBean totpBean, TotpListener totpListener);

    /**
     * These two checks answer synchronously as booleans for the given IMSI.
     */
    boolean isCarrierSupport(Context context, String imsiOfCurrentSim);

    boolean isDeviceSupport(Context context, String imsiOfCurrentSim);

    /**
     * The code normally comes from AuthorizeResponse.onAuthorizeSuccess of loadAuthorizationCode.
     * The result arrives as an AuthsvcResponse or a MyError through AccessTokenResponse.
     */
    void loadAccessTokenByCode(Context context, String code, ClientAppInforBean appInfor, AccessTokenResponse tokenResponse);

    void loadAccessTokenByCode(Context context, String code, ClientAppInforBean appInfor, AccessTokenResponse tokenResponse, Map<String, String> xTalentParams);

    /**
     * Unlike loadAccessTokenByCode, this answers through WebViewResponseListener, so the token
     * response arrives as a String; the NoWV form exists only with the map.
     */
    void loadAccessTokenByCodeCertOAuth(Activity context, CertOAuthInfoBean caInfoBean, WebViewResponseListener webViewResponseListener);

    void loadAccessTokenByCodeCertOAuth(Activity context, CertOAuthInfoBean caInfoBean, WebViewResponseListener webViewResponseListener, Map<String, String> xTalentParams);

    void loadAccessTokenByCodeCertOAuthNoWV(Activity context, CertOAuthInfoBean certOAuthInfoBean, WebResponseCallBack webResponseCallBack, Map<String, String> xTalentParams);

    /**
     * Needs no Context; the user's password and the client secret are passed as plain strings.
     */
    void loadAccessTokenByIPW(String userid, String password, String clientID, String clientSecret, AccessTokenResponse accessTokenResponse);

    void loadAccessTokenByRTCertOAuth(Activity context, CertOAuthATforRTBean certOAuthForRTBean, WebViewResponseListener webViewResponseListener);

    void loadAccessTokenByRTCertOAuthNoWV(Activity context, CertOAuthATforRTBean certOAuthForRTBean, WebResponseCallBack webResponseCallBack);

    /**
     * Answers through AccessTokenResponse, like loadAccessTokenByCode and loadAccessTokenByIPW.
     */
    void loadAccessTokenByRefreshToken(Context context, AccessTokenByRTBean accessTokenByRTBean, AccessTokenResponse accessTokenResponse);

    void loadAccessTokenByRefreshToken(Context context, AccessTokenByRTBean accessTokenByRTBean, AccessTokenResponse accessTokenResponse, Map<String, String> xTalentParams);

    /**
     * onAuthorizeSuccess delivers the code that loadAccessTokenByCode consumes.
     */
    void loadAuthorizationCode(String access_token, ClientAppInforBean clientAppInforBean, AuthorizeResponse authorizeResponse);

    void loadAuthorizationCode(String access_token, ClientAppInforBean clientAppInforBean, AuthorizeResponse authorizeResponse, Map<String, String> xTalentParams);

    /**
     * Takes an ATS token and a refresh token together with an AaidPwdAuthsvcRequestBean, and
     * answers through AuthsvcRequestListener.
     */
    void loadCodebyTokenauthenticator(Context context, String atsToken, String refreshToken, AaidPwdAuthsvcRequestBean requestBean, AuthsvcRequestListener authsvcRequestListener);

    void loadCodebyTokenauthenticator(Context context, String atsToken, String refreshToken, AaidPwdAuthsvcRequestBean requestBean, AuthsvcRequestListener authsvcRequestListener, Map<String, String> extraParams);

    /**
     * parameter1 and parameter2 are the IMSI and the device id.
     */
    void loadEapAkaToken(Context context, EapAkaTokenListener eapAkaTokenListener, EapAkaSIM eapAkaSIM, String parameter1, String parameter2);

    /**
     * Same as above, plus a list of package names and a SIM subscription id.
     */
    void loadEapAkaToken(Context context, EapAkaTokenListener eapAkaTokenListener, EapAkaSIM eapAkaSIM, String parameter1, String parameter2, String[] packageNames, int subscriptionId);

    /**
     * Returns the revoker directly; EnvSelector has two revoke endpoints, one for access tokens
     * and one general.
     */
    FirstNetRevoker loadFN_Revoker();

    /**
     * Needs no Context; only the client id is sent.
     */
    void loadFirstNet_IDPs(String clientId, IDPsResponse idpsResponse);

    /**
     * ReceiveDeviceSessions keeps a single static GlobalSessionListener, so setting it again
     * replaces the earlier listener.
     */
    void loadGlobalHaloXSessions(Context context, String credential, GlobalSessionListener globalSessionListener);

    void loadHaloELogic(Activity context, API4HaloE haloRequest);

    /**
     * The result arrives as UserInfor or MyError through UserInforResponse.
     */
    void loadUserInfor(String access_token, UserInforResponse userInforResponse);

    void registerPushNotificationListener(Context context, FireBaseNotificationListener fireBaseNotificationListener);

    void registerSFDeviceAPI(String access_token, RegisterSFDeviceListener pushListener);

    void removeConsentedApp(Context context, RemoveAppConsentBean appConsentBean, RemoveConsentResponseListener appConsentListener);

    /**
     * There is no listener and no return value; data is untyped and passed as given.
     */
    void runPlugin(Context context, String pluginName, String action, Object data);

    /**
     * Success yields a SelfApprovalResponseBean; EnvSelector.EndPoint4SelfApprovalPush always
     * returns null.
     */
    void selfPushApproval(Context context, SelfApprovalPushBean selfApprovalPushBean, SelfApprovalPushListener selfApprovalPushListener);

    /**
     * Success yields only a status string; EnvSelector.EndPoint4SelfPushPolling always returns
     * null.
     */
    void sendPushPolling(Context context, SelfApprovalPollingBean selfApprovalPollingBean, SelfApprovalPollingListener selfApprovalPollingListener);

    /**
     * Answers through WebViewResponseListener, so a failure may come as a string or as an
     * Exception.
     */
    void sendPushResponse(Context context, PushDataBean pushDataBean, WebViewResponseListener webViewResponseListener);

    /**
     * UpdateInfoApiListener.onSuccess carries no payload; a failure is an error string.
     */
    void updateDeviceInfo(Context context, UpdateInfoBean updateInfoBean, UpdateInfoApiListener updateInforListener);

    /**
     * EnvSelector.EndPoint4CjisAdminRequest resolves this URL from HALOFN_cjisAdminRequest_PROD.
     */
    void sendCjisAdminRequest(Context context, CjisAdminRequestBean cjisAdminRequestBean, CjisAdminRequestListener listener);
}
