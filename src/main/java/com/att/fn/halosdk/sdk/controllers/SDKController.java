/*
 * Wraps the OAuth context from BaseController into callback-style SDK operations. These cover
 * sign-in by user id with a password or PIN, EAP-AKA device authentication, token exchange and
 * refresh, consent handling, password and PIN changes, push registration and encryption helpers.
 * Most public methods build a request bean from their arguments, device data from Build and the
 * client information in SdkConfig, hand it to a getOAuthContext() call, and turn the library's
 * success or failure callback into a HaloResult for a HaloResultListener. Session state lives in
 * SessionStore: the login paths save a session, exchangeToken trades the authorization code for
 * tokens and updates that record, and refreshAccessToken, doesSessionExist, isRefreshTokenValid
 * and updatePin read it back. The class is also its own EapAkaTokenListener, so fetchEapAkaToken
 * must store the caller's listener before authorizePhone can deliver a token.
 */
package com.att.fn.halosdk.sdk.controllers;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.att.fn.halosdk.sdk.HaloSDK;
import com.att.fn.halosdk.sdk.SdkConfig;
import com.att.fn.halosdk.sdk.db.SessionStore;
import com.att.fn.halosdk.sdk.db.shared_prefs.SessionPrefs;
import com.att.fn.halosdk.sdk.model.fn.CjisAdminRequest;
import com.att.fn.halosdk.sdk.model.fn.ClientInformation;
import com.att.fn.halosdk.sdk.model.fn.FNAuthIDTokenData;
import com.att.fn.halosdk.sdk.model.fn.FNChangePin;
import com.att.fn.halosdk.sdk.model.fn.FNCreatePinUserReg;
import com.att.fn.halosdk.sdk.model.fn.FNFederatedIDPItem;
import com.att.fn.halosdk.sdk.model.fn.FNJsonWebToken;
import com.att.fn.halosdk.sdk.model.fn.FNSessionData;
import com.att.fn.halosdk.sdk.model.fn.FNUser;
import com.att.fn.halosdk.sdk.model.fn.ResponseHeaders;
import com.att.fn.halosdk.sdk.model.fn.UserProfile;
import com.att.fn.halosdk.sdk.model.fn.responses.EapAkaResponse;
import com.att.fn.halosdk.sdk.model.fn.responses.HeadersResponse;
import com.att.fn.halosdk.sdk.model.halo.HaloResult;
import com.att.fn.halosdk.sdk.model.halo.HaloResultListener;
import com.att.fn.halosdk.sdk.utils.HaloLog;
import com.att.fn.halosdk.sdk.utils.SdkUtils;
import com.att.halox.common.beans.AaidPwdAuthsvcRequestBean;
import com.att.halox.common.beans.AccessTokenByRTBean;
import com.att.halox.common.beans.AppConsentInfoBean;
import com.att.halox.common.beans.AppConsentPermissionBean;
import com.att.halox.common.beans.AuthsvcError;
import com.att.halox.common.beans.AuthsvcResponse;
import com.att.halox.common.beans.ChangePwdBean;
import com.att.halox.common.beans.CjisAdminRequestBean;
import com.att.halox.common.beans.ClientAppInforBean;
import com.att.halox.common.beans.ConsentCheckResponse;
import com.att.halox.common.beans.DeviceAuthsvcRequestBean;
import com.att.halox.common.beans.DeviceType;
import com.att.halox.common.beans.EapAkaError;
import com.att.halox.common.beans.EapAkaToken;
import com.att.halox.common.beans.FNChangePasswordErrorResponseBean;
import com.att.halox.common.beans.FNForgotPwdErrorResponseBean;
import com.att.halox.common.beans.FN_IDPsItem;
import com.att.halox.common.beans.ForgotPasswordBean;
import com.att.halox.common.beans.IDPsResponse;
import com.att.halox.common.beans.ProjectId;
import com.att.halox.common.beans.PushDataBean;
import com.att.halox.common.beans.RegisterationPolicyException;
import com.att.halox.common.beans.RegistrationUserDetails;
import com.att.halox.common.beans.RemoveAppConsentBean;
import com.att.halox.common.beans.SendOTPBean;
import com.att.halox.common.beans.UpdateInfoBean;
import com.att.halox.common.beans.UpdatePinRequestBean;
import com.att.halox.common.beans.UserRegistrationBean;
import com.att.halox.common.beans.XID_PinAuthsvcRequestBean;
import com.att.halox.common.conf.CCLanguage;
import com.att.halox.common.conf.EapAkaSIM;
import com.att.halox.common.conf.RemoteTimeProvider;
import com.att.halox.common.conf.ScopeItem;
import com.att.halox.common.core.AuthsvcRequestListener;
import com.att.halox.common.core.BiometricResponseListener;
import com.att.halox.common.core.CjisAdminRequestListener;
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
import com.att.halox.common.core.RegisterSFDeviceListener;
import com.att.halox.common.core.RemoveConsentResponseListener;
import com.att.halox.common.core.UpdateInfoApiListener;
import com.att.halox.common.core.UserRegistrationListener;
import com.att.halox.common.core.WebViewResponseListener;
import com.att.halox.common.oauth.AccessTokenResponse;
import com.att.halox.common.pluginBoss.RemoteConfigurations.HaloXRemoteConfig;
import com.att.halox.common.rsa.HaloXRSA;
import com.att.halox.common.utils.BiometricUtility;
import com.att.halox.common.utils.MyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance keeps two listener fields and one header map, so calls of the same flow on one
 * instance share them. Every library callback is adapted by an anonymous listener that captures
 * the caller's HaloResultListener. No thread switch is made here, so results reach the caller on
 * whatever thread the library uses for its callbacks.
 */
public class SDKController extends BaseController implements EapAkaTokenListener {

    /**
     * Receives the EAP-AKA outcome from three places: the test-mode branch of authorizePhone and
     * the onFailed and onSuccess callbacks at the end of the class. It stays null until
     * fetchEapAkaToken assigns it, and all three places call onComplete on it without a null
     * check.
     */
    private HaloResultListener<HaloResult<EapAkaResponse>>eapAkaListener;
    /**
     * Holds the listener most recently passed to getIdpList; the IDP callbacks in that method
     * report to the parameter they captured, not to this field.
     */
    private HaloResultListener<HaloResult<ArrayList<FNFederatedIDPItem>>> idpListener;
    /**
     * Extra HTTP headers sent with the three authentication requests: EAP-AKA device
     * authentication, user id with password, and user id with PIN. The map is mutable and shared
     * by the instance, so any entry added to it reaches all three calls.
     */
    Map<String, String> headers = new HashMap<>();

    /**
     * Only the Accept header is added, so the authentication calls ask for a JSON response; the
     * Context goes to BaseController for later getContext() calls.
     */
    public SDKController(Context context) {
        super(context);
        headers.put("Accept", "application/json");
    }

    /**
     * Reports how long a login request took, in milliseconds, for the given user. Callers pass
     * respTime minus requestedTime; a request started at 1000 and answered at 1350 is logged as
     * 350. Nothing is sent when the access token is null or empty. If the timing call throws, the
     * exception is caught and a universal event is sent instead.
     */
    private void logResponseTime(String accessToken, String userId, long response_time, String clientIDFromSDK) {

        try {
            if (!TextUtils.isEmpty(accessToken)) {
                getOAuthContext().HaloXResponseTimeLogging(getContext(), accessToken , userId , response_time);
            }

        } catch (Exception e) {

            // Built only on the failure path. It carries errDesc with the exception message, and
            // appName only when the client id is non-empty, so an unknown client is left out
            // rather than sent as an empty value.
            Map<String, String> MapForEvent = new HashMap<>();
            //AppName
            if (!TextUtils.isEmpty(clientIDFromSDK)) {
                MapForEvent.put("appName", clientIDFromSDK);
            }
            //Error description
            MapForEvent.put("errDesc", e.getMessage());
            getOAuthContext().HaloXUniversalEventLogging(getContext(), accessToken, MapForEvent);
        }
    }

    /**
     * Overload for callers that have no verifier: a new code verifier is generated here, so it is
     * unrelated to any code challenge sent earlier. saveFederatedUser is the only caller in this
     * class.
     */
    private void exchangeToken(final String code, final String idToken, String redirectUrl, SdkConfig sdkConfig, final HaloResultListener<HaloResult<FNSessionData>> listener) {
        exchangeToken(code, idToken, redirectUrl, SdkUtils.generateCodeVerifier(), sdkConfig, listener);
    }

    /**
     * Redeems an authorization code for tokens and merges them into the stored session. The
     * verifier goes into the client bean; under PKCE it has to be the one whose S256 challenge
     * went out with the authorization request, which is why the login methods hand over their own
     * code_new_verifier. Success saves the session and completes the listener with it; failure
     * clears the stored session and completes with the library's code and message.
     */
    private void exchangeToken(final String code, final String idToken, String redirectUrl, String security_code_verifier, SdkConfig sdkConfig, final HaloResultListener<HaloResult<FNSessionData>> listener) {
        ClientInformation clientInformation = sdkConfig.getClientInformation();
        HaloLog.logDebug("===exchangeToken : clientInformation.getClientID(): " + clientInformation.getClientID());

        // A non-empty redirectUrl argument is kept, and null or empty falls back to the client's
        // configured redirect URI. saveFederatedUser passes appUrl here, while the login flows
        // pass null and so always use the configured URI.
        String uriStr = clientInformation.getRedirectUri();
        if(!TextUtils.isEmpty(redirectUrl))
        {
            redirectUrl = redirectUrl;
        } else {
            redirectUrl = uriStr;
        }

        // The constructor is positional: client id, secret, chosen redirect, state, two empty
        // strings, response types, scopes and then the verifier. Swapping any two arguments of the
        // same type would compile but send values in the wrong fields.
        ClientAppInforBean client_Data = new ClientAppInforBean(clientInformation.getClientID(),clientInformation.getClientSecret(),
                redirectUrl, clientInformation.getState(),"",
                "", clientInformation.getResponseTypes(),
                clientInformation.getScopeItems(),
                security_code_verifier);
        AccessTokenResponse listenerForToken = new AccessTokenResponse(){
            /**
             *  Interface to receive Token Response Data in Successful Case
             *
             * @param authsvcResponse   - Fields for Token Response Data
             */
            public void onTokenSuccess(AuthsvcResponse authsvcResponse) {
                HaloLog.logDebug("===exchangeToken : onTokenSuccess called ");
                HaloLog.logDebug("===exchangeToken : getToken_type " + authsvcResponse.getToken_type());
                HaloLog.logDebug("===exchangeToken : getExpires_in " + authsvcResponse.getExpires_in());


                // The login and federated flows call saveSession just before this exchange, so the
                // record read here is normally the one they wrote, and the update branch runs. A
                // new record is built only when nothing is stored. Only that branch uses the
                // idToken argument; the update branch keeps the id token already saved.
                SessionStore sessionStore = new SessionStore(getContext());
                FNSessionData sessionData = sessionStore.getSessionData();
                HaloLog.logDebug("===exchangeToken : sessionData "+sessionData);
                if (sessionData == null) {
                    sessionData = FNSessionData.Builder()
                            .idToken(idToken)
                            .accessToken(authsvcResponse.getAccess_token())
                            .refreshToken(authsvcResponse.getRefresh_token())
                            .tokenType(authsvcResponse.getToken_type())
                            .expiresIn(authsvcResponse.getExpires_in())
                            .timeStamp(SdkUtils.nowMillis()/1000)
                            .build();
                } else {
                    sessionData.setAccessToken(authsvcResponse.getAccess_token());
                    sessionData.setRefreshToken(authsvcResponse.getRefresh_token());
                    sessionData.setTokenType(authsvcResponse.getToken_type());
                    sessionData.setExpiresIn(authsvcResponse.getExpires_in());
                    // The time stamp is kept in whole seconds, as in the new-record branch:
                    // integer division turns 5250 ms into 5. refreshAccessToken, loginWithUidPin
                    // and saveFederatedUser write the stamp the same way, so every stamp this
                    // class stores uses this unit.
                    sessionData.setTimeStamp(SdkUtils.nowMillis()/1000);
                }
                // The session is saved before the listener runs, so a caller that reads
                // SessionStore inside its callback already sees the new tokens.
                saveSession(sessionData);
                listener.onComplete(new HaloResult<>(sessionData));
            }

            /**
             * Interface to receive Token Response Data in Error Case
             *
             * @param error  - Fields for Error Response Data
             */
            public void onTokenFailed(MyError error) {
                HaloLog.logDebug("===exchangeToken : onTokenFailed called");
                HaloLog.logDebug("===exchangeToken : error code : "+error.getErrorCode()+", "+error.getErrorMsg());
                // Clears the stored session through SessionPrefs. The record the login flow saved
                // just before the exchange is not kept for later reads such as doesSessionExist.
                clearSharedPrefs();
                listener.onComplete(new HaloResult<FNSessionData>(error.getErrorCode(),error.getErrorMsg()));
            }
        };
        getOAuthContext().loadAccessTokenByCode(getContext(), code, client_Data, listenerForToken);
    }

    /**
     * Extracts the OAuth-style error pair from a JSON error body. The list is either empty or has
     * exactly two entries, error at index 0 and error_description at index 1, because both
     * getString calls must succeed before either add runs. A null body, invalid JSON or a missing
     * key gives an empty list. Example: a body with error invalid_request and error_description
     * bad pin yields [invalid_request, bad pin]. Callers test size() > 0 and then read both
     * indexes.
     */
    private ArrayList<String> parseErrorResponse(final String resData){
        ArrayList<String> erroStrArray = new ArrayList<>();
        try {
            if(resData != null){
                JSONObject response = new JSONObject(resData);

                String errorMsgCode  = response.getString("error");
                String errorMsg = response.getString("error_description");

                HaloLog.logDebug("===JSON Error Response: " +errorMsg + ",  "+errorMsgCode);

                erroStrArray.add(errorMsgCode);
                erroStrArray.add(errorMsg);
            }

        } catch (JSONException e) {

            HaloLog.logDebug(" >> Exception >> "+e.getMessage());
        }
        return erroStrArray;
    }

    /**
     * Turns the trusted_clients array of a consent listing into UserProfile objects, using the
     * profile fields as plain carriers. trusted_client_id goes to region, management_url to name,
     * permitted_scopes to address, client_name to phone, client_id to userId, username to
     * language, and client_info, as JSON text, to email. A null body or a missing trusted_clients
     * key gives an empty list.
     */
    private ArrayList<UserProfile> parseConsentedApps(final String resData){
        ArrayList<UserProfile> listCusData = new ArrayList<>();
        try {
            if(resData != null){
                JSONObject response = new JSONObject(resData);
                JSONArray trustedClients = response.getJSONArray("trusted_clients");

                if(trustedClients != null && trustedClients.length() > 0){
                    for (int i = 0; i < trustedClients.length(); i++) {
                        UserProfile userProfile = new UserProfile();
                        JSONObject client = trustedClients.getJSONObject(i);

                        // Every key is read with getString, which throws when the key is absent.
                        // The catch below then ends the loop: entries already added stay in the
                        // list and later ones are dropped. A bad third entry out of five therefore
                        // returns two profiles.
                        String trusted_client_id = client.getString("trusted_client_id");
                        String management_url =  client.getString("management_url");
                        String permitted_scopes = client.getString("permitted_scopes");
                        String client_name = client.getString("client_name");
                        String client_id = client.getString("client_id");
                        String username = client.getString("username");

                        HaloLog.logDebug("===Consented App DATA : #" + i + " client" + client.toString());

                        // Empty strings are skipped, so the matching profile field keeps whatever
                        // value UserProfile starts with.
                        if (isValidString(trusted_client_id)) {
                            userProfile.setRegion(trusted_client_id);
                        }
                        if (isValidString(management_url)) {
                            userProfile.setName(management_url);
                        }
                        if (isValidString(permitted_scopes)) {
                            userProfile.setAddress(permitted_scopes);
                        }
                        if (isValidString(client_name)) {
                            userProfile.setPhone(client_name);
                        }

                        if (isValidString(client_id)) {
                            userProfile.setUserId(client_id);
                        }
                        if (isValidString(username)) {
                            userProfile.setLanguage(username);
                        }

                        // client_info is required as well. A missing or non-object value throws
                        // here, after the fields above were set but before add, so this entry is
                        // lost along with every entry after it.
                        userProfile.setEmail(client.getJSONObject("client_info").toString());

                        listCusData.add(userProfile);
                    }
                }
            }
        }
        catch (JSONException e) {

            HaloLog.logDebug(" >> JSON Exception >> "+e.getMessage());
        }
        return listCusData;
    }

    /**
     * True only for a non-null, non-empty string; whitespace counts as valid, so a single space
     * returns true.
     */
    private boolean isValidString(String string) {
        if (string == null || string.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Obtains an EAP-AKA token and delivers it through getEapAkaListener(). In test mode no
     * network call is made: a configuration value from SdkUtils is handed over as the token before
     * this method returns. In production the library is asked for a SIM_PROD token using the
     * device id and IMSI read from TelephonyManager.
     */
    private void authorizePhone(){
        HaloLog.logDebug("authorizePhone called");
        EapAkaSIM eapAkaSIMType = EapAkaSIM.SIM_PROD;
        TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId and getSubscriberId are permission-protected Android telephony calls; their
        // values go unchanged into the production token request.
        String deviceId = tm.getDeviceId();
        String imsi = tm.getSubscriberId(); //(For sim) real imsi
        // Test mode is read from the global HaloSDK configuration, not from any argument, so the
        // same controller takes the other path when that configuration changes.
        boolean isProdBuild = !HaloSDK.getInstance().getHaloSDKConfiguration().isTestMode();
        HaloLog.logDebug("authorizePhone called : isPROD : "+isProdBuild);
        if (isProdBuild == false) {

            eapAkaSIMType = EapAkaSIM.SIM_LAB;

            // Only aka_token is set on this response and error_msg is left unset. The listener
            // receives it as a value result, the same shape a production success produces.
            EapAkaResponse eapAkaResponse = new EapAkaResponse();
            eapAkaResponse.setAka_token(SdkUtils.getConfigValue());
            getEapAkaListener().onComplete(new HaloResult<>(eapAkaResponse));
            return;
        }

        HaloLog.logDebug("Starting to get EAP Token... " + eapAkaSIMType);
        // This controller is passed as the EapAkaTokenListener, so the token ends up in
        // getEapAkaListener().
        getOAuthContext().loadEapAkaToken(getContext(), SDKController.this,
                eapAkaSIMType, imsi, deviceId,
                null, 0);
    }


    /**
     * Used only when a token exchange fails; it clears the session through SessionPrefs rather
     * than through SessionStore.
     */
    private void clearSharedPrefs(){
        SessionPrefs sessionPrefs = new SessionPrefs(getContext());
        sessionPrefs.clearSession();
    }

    /**
     * Method to get HaloXRemoteConfig class to get remote configuration once the session is
     * created
     *
     * @param context - Context
     * @return HaloXRemoteConfig - Instance of the HaloXRemoteConfig Class
     */
    public HaloXRemoteConfig getHaloXRemoteConfig2(Context context) {

        // Pass-through to the OAuth context, using the context argument instead of the
        // controller's own.
        return getOAuthContext().getHaloXRemoteConfig(context);
    }

    /**
     * Method to biometric class to get sign and Verify Data with Fingerprint using AndroidKeyStore
     *
     * @param activity BiometricResponseListener
     * @return Biometric Class
     */
    public BiometricUtility getBiometricUtility2(Activity activity,  BiometricResponseListener responseListener) {
        // Pass-through to the OAuth context; biometric outcomes go to responseListener, not to a
        // HaloResultListener.
        return getOAuthContext().getBiometricUtility(activity,responseListener);
    }

    /**
     * Method to register for FireBase Push Notification
     *
     * @param context - Context
     */
    public void registerPushNotification(Context context, HaloResultListener<HaloResult<HeadersResponse>> haloResultListener) {
        HaloLog.logDebug("===Register For PushNotification called:");
        // The same listener is completed for every push event, so it can be called many times. The
        // two HeadersResponse slots tell the events apart. A token refresh fills the first slot
        // with the new token and leaves the data null. A message fills the second slot with its
        // data map and leaves the token null.
        getOAuthContext().registerPushNotificationListener(context, new FireBaseNotificationListener() {
            @Override
            public void onMessageReceived(Map<String, String> msgData) {
                HaloLog.logDebug("===RegisterPushNotification : On Message:"+msgData.toString());
                haloResultListener.onComplete(new HaloResult<HeadersResponse>(new HeadersResponse(null, msgData)));
            }

            @Override
            public void onTokenRefresh(String token) {
                HaloLog.logDebug("===RegisterPushNotification : On Token Refresh:"+token);
                haloResultListener.onComplete(new HaloResult<HeadersResponse>(new HeadersResponse(token, null)));
            }
        });
    }

    /**
     * Method to get Consented App from FirstNet
     * @param context               Context instance
     * @param access_token          access token
     * @param listener      Callback to get success/failure response
     */
    public void getConsentedApps(Context context, String access_token, HaloResultListener<HaloResult<ArrayList<UserProfile>>> listener){
        // Failure completes with the code "Error" and the server text as the message. Success
        // always completes as a value, even when parsing fails: a body that cannot be parsed
        // yields an empty or partial list, not an error result.
        getOAuthContext().consentedAppPermissionList(context, access_token, new ConsentedAppResponseListener() {
            @Override
            public void onFailed(String error) {
                HaloLog.logDebug("===consented APP Permission : onFailed called Key");
                listener.onComplete(new HaloResult<>("Error", error));
            }

            @Override
            public void onSuccess(String response) {
                HaloLog.logDebug("===consented APP Permission : onSuccess called Key");
                listener.onComplete(new HaloResult<ArrayList<UserProfile>>(parseConsentedApps(response)));
            }
        });
    }

    /**
     * Method to get FN Remove Approved App
     * @param context               Context instance
     * @param access_token          access token
     * @param trusted_client_id     trusted client id
     * @param listener      Callback to get success/failure response
     */
    public void removeConsentedApp3(Context context, String access_token, String trusted_client_id, HaloResultListener<HaloResult<String>> listener) {

        // This check only logs. It neither returns nor reports to the listener, so a null token or
        // client id still goes into the bean and the request below.
        if ((access_token == null) || (trusted_client_id == null)) {
            try {
                throw new Exception("Null Data accessToken or trustedClient");
            }
            catch (Exception e) {

                HaloLog.logDebug(" >> Exception >> "+e.getMessage());
            }
        }

        RemoveAppConsentBean removeAppConsentBean = new RemoveAppConsentBean(access_token,trusted_client_id);

        // A success arrives as a value result carrying the response text; a failure completes with
        // the code "Error" and the server text, as in getConsentedApps.
        getOAuthContext().removeConsentedApp(context, removeAppConsentBean, new RemoveConsentResponseListener() {
            @Override
            public void onFailed(String response) {
                listener.onComplete(new HaloResult<>("Error", response));
            }

            @Override
            public void onSuccess(String response) {
                listener.onComplete(new HaloResult<>(response));
            }
        });

    }

    /**
     * Method to get ConsentAppPermission Upon Login Succeeded
     * @param context                         Context instance
     * @param client_id                       client id
     * @param access_token                    access token
     * @param redirect_url                    redirect url
     * @param listener              Callback to get success/failed Response
     */
    public void checkConsent2(Context context, String client_id, String access_token, String redirect_url, HaloResultListener<HaloResult<ConsentCheckResponse>> listener){
        HaloLog.logDebug("===checkConsent called- :client_Id :"+client_id);
        HaloLog.logDebug("===checkConsent called- :redirect_url"+redirect_url);

        String urlToAdd = "?response_type=code&client_id="+client_id+"&redirect_uri="+redirect_url;
        HaloLog.logDebug("===checkConsent called- :url to attach"+urlToAdd);
        AppConsentInfoBean appConsentInfoBean = new AppConsentInfoBean(access_token, urlToAdd);

        getOAuthContext().checkConsent(context,appConsentInfoBean, new ConsentInfoResponseListener() {
            @Override
            public void onFailed(String resData) {

                HaloLog.logDebug("===CheckConSent : onFailed called ConsentCheckCall");
                // A parsable body supplies its own error and error_description. Otherwise the code
                // embeds the raw body, so a null body produces the code "Error code: null" with
                // the message "Failed to check consent".
                ArrayList<String> errorStrArray = parseErrorResponse(resData);
                if(errorStrArray.size() > 0) {
                    HaloLog.logDebug("===CheckConSent : onFailed called ConsentCheckCall: "+errorStrArray.get(0));
                    HaloLog.logDebug("===CheckConSent : onFailed called ConsentCheckCall: "+errorStrArray.get(1));
                    listener.onComplete(new HaloResult<>(errorStrArray.get(0), errorStrArray.get(1)));
                } else {
                    HaloLog.logDebug("===CheckConSent : onFailed called ConsentCheckCall: "+"errorResData is NULL");
                    listener.onComplete(new HaloResult<>("Error code: "+resData, "Failed to check consent"));
                }
            }

            @Override
            public void onSuccess(ConsentCheckResponse consentCheckResponse) {

                HaloLog.logDebug("===CheckConSent : onSuccess called Key" +consentCheckResponse.getKey() +" Value: "+consentCheckResponse.getValue());

                // Success passes the library's ConsentCheckResponse through unchanged; its key and
                // value are only logged here.
                listener.onComplete(new HaloResult<>(consentCheckResponse));
            }
        });
    }

    /**
     * Method to get ConsentAppPermission Upon Login Succeeded
     * @param context                         Context instance
     * @param client_id                       client id
     * @param access_token                    access token
     * @param setcode_challenge               codeChallenge
     * @param setcode_challenge_method        codeChallengeMethod
     * @param listener              Callback
     */
    public void requestConsentPermission(Context context, String client_id, String access_token, String setcode_challenge,
                                        String setcode_challenge_method, HaloResultListener<HaloResult<ResponseHeaders>> listener) {

        // making the Appindependent Json bean
        AppConsentPermissionBean appConsentPermissionBean = new AppConsentPermissionBean(client_id,access_token);
        // The code challenge and its method are set after construction, and the caller supplies
        // both. Under PKCE the caller must keep the matching verifier for the later token
        // exchange.
        appConsentPermissionBean.setCode_challenge(setcode_challenge);
        appConsentPermissionBean.setCode_challenge_method(setcode_challenge_method);

        getOAuthContext().consentRequestPermissionResponse(context, appConsentPermissionBean, new ConsentPermissionResponseListener() {
            @Override
            public void onFailed(String resData) {
                HaloLog.logDebug("===consentPermissionResponse : onFailed called Key");
                // Every failure is reported with the fixed pair "299" and "serverError"; resData
                // is not passed on.
                listener.onComplete(new HaloResult<>("299", "serverError"));
            }

            @Override
            public void onSuccess(String response) {
                // This string form of success only logs. The listener is completed only by the
                // header-map overload below.
                HaloLog.logDebug("===consentPermissionResponse : onSuccess called Key");
            }

            @Override
            public void onSuccess(Map<String, List<String>> headers) {
                // Response headers, not the body, carry the consent outcome to the caller,
                // converted by ResponseHeaders.fromHeaders.
                listener.onComplete(new HaloResult<>(ResponseHeaders.fromHeaders(headers)));
            }

        });
    }

    /**
     * Method to log Universal Event
     *
     * @param context - Context
     * @param eventName - Screen Name
     * @param eventExtraDataMap - Map containing (K, V) to be sent in universal event logging
     */
    public void logUniversalEvent(Context context, String eventName, Map<String, String> eventExtraDataMap) {
        // Pass-through; the event name and extra data reach the library unchanged, with the
        // caller's context.
        getOAuthContext().HaloXUniversalEventLogging(context, eventName, eventExtraDataMap);
    }


    /**
     * Opens a new SessionStore for each save. exchangeToken, both user id logins and
     * saveFederatedUser all persist through this one method, so a subclass override changes all of
     * them.
     */
    protected void saveSession(FNSessionData sessionData) {
        new SessionStore(getContext()).saveSessionData(sessionData);
    }

    @Override
    public void onDestroy() {

    }

    /**
     * The listener must be stored before authorizePhone runs, because both of its paths deliver
     * through getEapAkaListener(). A second call replaces the listener, so a result that is still
     * pending goes to the newest one.
     */
    public void fetchEapAkaToken(HaloResultListener<HaloResult<EapAkaResponse>> eapAkaListener) {
        this.eapAkaListener = eapAkaListener;
        authorizePhone();
    }

    /**
     * Method to log out the user calling FirstNET API
     *
     * @param accessTokenReceived    access_token
     */
    public void logOut(String accessTokenReceived) {
        HaloLog.logDebug("SDK : fnLogout accessToken : "+accessTokenReceived);
        // Only the library logout is called; the session kept in SessionStore is not cleared here.
        getOAuthContext().LogOut(accessTokenReceived);
    }

    public void stubAuthCodeCallback(String authorizationCode, HaloResultListener<HaloResult<String>> stubForAuthCallback) {
    }


    public void getShortLivedAccessToken(String authCode, ClientAppInforBean clientAppInforBean, final HaloResultListener<HaloResult<String>> shortLivedATCallBack) {
        // Returns only the access token. Unlike exchangeToken, it writes nothing to SessionStore
        // and leaves the stored session alone on failure. The caller's bean supplies the redirect
        // URI and code verifier, so under PKCE that verifier has to match the challenge the caller
        // sent.
        getOAuthContext().loadAccessTokenByCode(getContext(), authCode, clientAppInforBean, new AccessTokenResponse() {

            @Override
            public void onTokenFailed(MyError error) {
                HaloLog.logDebug("getShortLivedATUsingAuthCode - - >onTokenFailed : "+error.getErrorCode()+", "+error.getErrorMsg());
                shortLivedATCallBack.onComplete(new HaloResult<String>(error.getErrorCode(), error.getErrorMsg()));
            }

            @Override
            public void onTokenSuccess(AuthsvcResponse authsvcResponse) {
                String accessToken = authsvcResponse.getAccess_token();
                shortLivedATCallBack.onComplete(new HaloResult<String>(accessToken));
            }
        });
    }

    /**
     * To fetch the Federated IDP list
     *
     * @param haloResultListener - callback for the result
     */
    public void getIdpList(String clientId, HaloResultListener<HaloResult<ArrayList<FNFederatedIDPItem>>> haloResultListener) {
        HaloLog.logDebug("getIDPList called : clientID :  "+clientId);
            idpListener = haloResultListener;
            // A library error is reported as a value result holding null, not as an error result,
            // so callers have to test the value for null.
            getOAuthContext().loadFirstNet_IDPs(clientId, new IDPsResponse() {
                @Override
                public void onIDPsError(List<MyError> errors) {
                    HaloLog.logDebug("getIDPList called : onIDPsError :  "+errors);
                    haloResultListener.onComplete(new HaloResult<>(null));
                }

                @Override
                public void onIDPsResponse(List<FN_IDPsItem> idPsItemList) {
                    HaloLog.logDebug("getIDPList called : onIDPsResponse :  "+idPsItemList);
                    ArrayList<FNFederatedIDPItem> list = new ArrayList<>();

                    // A null list gives an empty list, and null entries are skipped. For example,
                    // three items with one null produce two FNFederatedIDPItem entries, each with
                    // only the display name and login URL.
                    if (idPsItemList != null) {
                        HaloLog.logDebug("onIDPsResponse : list size : "+idPsItemList.size());
                        for (int i = 0; i < idPsItemList.size(); i++) {
                            FN_IDPsItem item = idPsItemList.get(i);
                            if (item != null) {
                                HaloLog.logDebug("onIDPsResponse : display name : "+item.getIdpDisplayName());
                                HaloLog.logDebug("onIDPsResponse : URL : "+item.getIdpLoginURL());
                                list.add(new FNFederatedIDPItem(item.getIdpDisplayName(), item.getIdpLoginURL()));
                            }
                        }
                    }

                    haloResultListener.onComplete(new HaloResult<>(list));
                }
            });
    }

    /**
     * ForgotPassword First Call to get OTP providing userID and lastName
     *
     * @param userId   - User Id
     * @param lastname - Last Name
     * @param haloResultListener - Callback
     */
    public void forgotPasswordVerify(String userId, String lastname, final HaloResultListener<HaloResult<String>> haloResultListener) {
        HaloLog.logDebug("fnForgotPassVerify - - >  userId : "+userId+", lastName : "+lastname);
        SendOTPBean otpBean = new SendOTPBean(userId, lastname);
        getOAuthContext().ForgetPwdFNSendOTP(otpBean, new FNOTPListener() {
            @Override
            public void onFailed(FNForgotPwdErrorResponseBean errorResponseBean) {
                HaloLog.logDebug("fnForgotPassVerify - - >  onFailed Called");
                // Failure codes are chosen in order. A null bean gives "1002", a null or empty
                // message gives "1001", and otherwise the server's own code is used with its
                // message. A message containing %s is filled from the variables array by
                // SdkUtils.formatWithArray. If that throws, the message delivered is the empty
                // string.
                if(errorResponseBean != null){

                    if(errorResponseBean.getMessage() != null && !errorResponseBean.getMessage().equals("")){

                    JSONArray jArray = errorResponseBean.getVariables();
                    String response = "";
                    if (errorResponseBean.getMessage().contains("%s")) {
                        try {
                            response = SdkUtils.formatWithArray(errorResponseBean.getMessage(), jArray);
                        } catch (JSONException e) {
                            HaloLog.logDebug(" >>JSON Exception >> "+e.getMessage());

                        }
                    } else {
                        response = errorResponseBean.getMessage();
                    }
                    haloResultListener.onComplete(new HaloResult<>(errorResponseBean.getCode(), response));
                    } else {
                haloResultListener.onComplete(new HaloResult<>("1001", "Verification failed."));
            }
                } else {
                    haloResultListener.onComplete(new HaloResult<>("1002", "Verification failed."));
                }

            }

            @Override
            public void onSuccess() {
                HaloLog.logDebug("fnForgotPassVerify - - >  onSuccess Called");
                // Success carries the literal value "Success", not any server data.
                haloResultListener.onComplete(new HaloResult<>("Success"));
            }
        });
    }

    /**
     * Method to perform Eap Authentication
     *
     * @param eap                        - EAP Token string
     * @param policyId                   - Policy id if exist else null
     * @param sdkConfig                  - Configuration
     * @param haloResultListener         - Callback
     */
    public void loginEapAuth(String eap,
                             String policyId, SdkConfig sdkConfig,
                             HaloResultListener<HaloResult<FNSessionData>> haloResultListener) {

        HaloLog.logDebug("===fnEapAuth called- :policyID :"+policyId);
        HaloLog.logDebug("===fnEapAuth called- :AppVersion :"+sdkConfig.getEnvironment());
        HaloLog.logDebug("===fnEapAuth called- :SDK Version :1.0.3");


        ClientInformation clientInformation = sdkConfig.getClientInformation();
        HaloLog.logDebug("===fnEapAuth called- :getNonce :"+clientInformation.getNonce());
        HaloLog.logDebug("===fnEapAuth called- :Client ID :"+clientInformation.getClientID());
        HaloLog.logDebug("===fnEapAuth called- :getState :"+clientInformation.getState());
        HaloLog.logDebug("===fnEapAuth called- :getScopeItems :"+clientInformation.getScopeItems());

        // Device details come from the platform: manufacturer, model, OS version and serial from
        // Build, and a phone or tablet label from DeviceType, where only DeviceType.MOBILE counts
        // as a phone.
        String m_manufacturer = Build.MANUFACTURER;
        String m_modelNum = Build.MODEL;
        String m_os = "Android";
        String mdeviceType;
        if (DeviceType.getDeviceType(getContext()) == DeviceType.MOBILE) {
            mdeviceType = "phone";
        } else {
            mdeviceType = "tablet";
        }

        TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String m_imei = tm.getDeviceId();
        String mOsVersion = Build.VERSION.RELEASE;

        String mSerialnumber = Build.SERIAL;

        CCLanguage ccLanguage = CCLanguage.EN;
        // A fresh PKCE pair is made per call, and the S256 challenge goes into the bean built
        // below.
        String code_new_verifier = SdkUtils.generateCodeVerifier();
        String code_new_challenge = SdkUtils.generateCodeChallenge(code_new_verifier);
        String code_new_challenge_method = "S256";
        // The bean arguments are positional. Here the IMEI fills the slot where eapAuthForIdToken
        // passes deviceId, and the push-token slot is left "".
        final DeviceAuthsvcRequestBean deviceAuthsvcRequestBean = new DeviceAuthsvcRequestBean(clientInformation.getResponseMode(), eap, null, m_manufacturer, m_modelNum, mdeviceType, m_imei, m_os, mOsVersion, "", mSerialnumber, sdkConfig.getEnvironment(), "1.0.3", ccLanguage, clientInformation.getResponseTypes(), clientInformation.getClientID(), clientInformation.getRedirectUri(), clientInformation.getScopeItems(), clientInformation.getState(), clientInformation.getNonce(), code_new_challenge, code_new_challenge_method);
        // An empty policy id is treated like null, and no policy is set on the bean.
        if (policyId != null && !policyId.equals("")) {
            deviceAuthsvcRequestBean.setPolicyId(policyId);
        }
        HaloLog.logDebug("===fnEapAuth calling :DeviceAuthentication");

        getOAuthContext().EapAkaDeviceAuthentication(getContext(), deviceAuthsvcRequestBean, new AuthsvcRequestListener() {
            @Override
            public void onFailed(AuthsvcError authsvcError) {

                HaloLog.logDebug("===fnEapAuth : onFailed called DeviceAuthentication");
                haloResultListener.onComplete(new HaloResult<>(authsvcError.getError(),authsvcError.getError_description()));
            }

            @Override
            public void onSuccess(AuthsvcResponse authsvcResponse) {
                HaloLog.logDebug("DeviceAuthentication : onSuccess : "+authsvcResponse.getState());
                HaloLog.logDebug("DeviceAuthentication : onSuccess : "+authsvcResponse.getToken_type());
                HaloLog.logDebug("DeviceAuthentication : onSuccess : "+authsvcResponse.getExpires_in());
                // Success turns the response straight into session data and returns it. Unlike the
                // user id logins, nothing is saved to SessionStore and no code exchange follows.
                FNSessionData sessionData = FNSessionData.fromFNAuthSVCData(authsvcResponse);
                haloResultListener.onComplete(new HaloResult<>(sessionData));
            }
        }, headers);
    }

    /**
     * Method to create pinuser
     *
     * @param pin                        - Pin
     * @param imsi                       - IMSI
     * @param haloResultListener         - Callback
     */
    public void createPinUser(String pin, String imsi,
                              final HaloResultListener<HaloResult<FNCreatePinUserReg>> haloResultListener) {
        // Reads the signed-in user from the HaloSDK singleton, the decoded ID token data and the
        // stored session. All three must be present, because their getters are called without null
        // checks.
        FNUser fnUser = HaloSDK.getInstance().getFNUserFromSDK();
        SessionStore sessionStore = new SessionStore(getContext());
        FNSessionData sessionData = sessionStore.getSessionData();

        FNAuthIDTokenData fnAuthIDTokenData = HaloSDK.getInstance().getFNIDTokenData();

        String zipCode = fnUser.getZipCode();
        String phoneNumber = fnAuthIDTokenData.getPhoneNumber();

        // A missing or empty zip code or phone number is replaced by a fixed default, so the
        // registration bean always carries both.
        if (zipCode == null || zipCode.equals("")) {
            zipCode = "75063";
        }
        if (phoneNumber == null || phoneNumber.equals("")){
            phoneNumber = "2015550123";
        }
        // The bean is positional. The token's sub is passed twice, in the slots logged as accessId
        // and user_guid, and aaid fills the slot logged as Email. Going by the log lines that
        // follow, the boolean flags are accessId_create false, email_verified false, mkid_create
        // true and pass_ver true.
        UserRegistrationBean userRegistrationBean = new UserRegistrationBean(false,fnAuthIDTokenData.getSub(),fnAuthIDTokenData.getAaid(),fnUser.getFirstName(), fnUser.getLastName(), zipCode, phoneNumber, pin, false, true, true, sessionData.getAccessToken(), imsi, fnAuthIDTokenData.getSub(), null, null);
        HaloLog.logDebug("Create PIN User Registration Called ==> accessId_create:false");
        HaloLog.logDebug("Create PIN User Registration Called ==> accessId:" + fnAuthIDTokenData.getSub());
        HaloLog.logDebug("Create PIN User Registration Called ==> Email:" + fnAuthIDTokenData.getAaid());
        HaloLog.logDebug("Create PIN User Registration Called ==> First Name:" + fnUser.getFirstName());
        HaloLog.logDebug("Create PIN User Registration Called ==> Last Name:" + fnUser.getLastName());
        HaloLog.logDebug("Create PIN User Registration Called ==> Zip Code:" + zipCode);
        HaloLog.logDebug("Create PIN User Registration Called ==> Contact Number:" + phoneNumber);
        HaloLog.logDebug("Create PIN User Registration Called ==> email_verified:false");
        HaloLog.logDebug("Create PIN User Registration Called ==> mkid_create:true");
        HaloLog.logDebug("Create PIN User Registration Called ==> pass_ver:true");
        HaloLog.logDebug("Create PIN User Registration Called ==> imsi:" + imsi);
        HaloLog.logDebug("Create PIN User Registration Called ==> user_guid:" + fnAuthIDTokenData.getSub());

        getOAuthContext().UserRegistration(userRegistrationBean, new UserRegistrationListener() {
            @Override
            public void onSuccess(RegistrationUserDetails registrationUserDetails) {
                HaloLog.logDebug("Create PIN Success ===> response : "+registrationUserDetails.toString());
                HaloLog.logDebug("Create PIN Success ===> mkid_guid : "+registrationUserDetails.getMkid_GUID());
                HaloLog.logDebug("Create PIN Success ===> access_id : "+registrationUserDetails.getAccessID());
                FNCreatePinUserReg fnCreatePinUserReg = new FNCreatePinUserReg(registrationUserDetails.getAccessID(), registrationUserDetails.getMkid_GUID());

                SessionStore sessionStore = new SessionStore(getContext());
                // The returned mkid GUID is stored under the key aaid plus "guid"; aaid u1 gives
                // the key u1guid. updatePin reads this key when the ID token data carries no
                // mkid_guid.
                sessionStore.savePref(fnAuthIDTokenData.getAaid()+"guid", registrationUserDetails.getMkid_GUID());
                HaloLog.logDebug("Create PIN GUID from shared Prefs ====> "+sessionStore.getPref(fnAuthIDTokenData.getAaid()+"guid"));
                haloResultListener.onComplete(new HaloResult<FNCreatePinUserReg>(fnCreatePinUserReg));
            }

            @Override
            public void onFailed(RegisterationPolicyException codeException) {
                HaloLog.logDebug("Create PIN failed === : onFailed called");
                HaloLog.logDebug("Create PIN failed === > : error code : "+codeException.getCode()+", "+codeException.getMessage());
                // Failure passes the exception's code and message through unchanged.
                haloResultListener.onComplete(new HaloResult<>(codeException.getCode(),codeException.getMessage()));
            }
        });
    }

    /**
     * Method to confirm Forgot password if sendOTP was succeeded
     *
     * @param userId
     * @param pin
     * @param newPassword
     * @param haloResultListener
     */
    public void confirmForgotPassword(String userId, String pin, String newPassword,
                                      final HaloResultListener<HaloResult<String>> haloResultListener) {
        HaloLog.logDebug("fnForgotPassConfirm - - >  userId : "+userId);

        ForgotPasswordBean forgotPasswordBean = new ForgotPasswordBean(userId, pin, newPassword);
        getOAuthContext().ForgetPwdFNApplyChange(forgotPasswordBean, new ForgotPasswordListener() {
            @Override
            public void onFailed(FNForgotPwdErrorResponseBean errorResponseBean) {

                // Uses the same error mapping as forgotPasswordVerify, but the fallback message is
                // "Server error.". A null bean gives "1002", an empty message gives "1001", and
                // otherwise the server code is used with its message, formatted when it contains
                // %s.
                if (errorResponseBean != null) {
                    if (errorResponseBean.getMessage() != null && !errorResponseBean.getMessage().equals("")) {
                        String response_message = "";
                        JSONArray jArray = errorResponseBean.getVariables();

                        if (errorResponseBean.getMessage().contains("%s")) {
                            try {
                                response_message = SdkUtils.formatWithArray(errorResponseBean.getMessage(), jArray);
                            } catch (JSONException e) {
                                HaloLog.logDebug(" >> JSON Exception >> " + e.getMessage());

                            }
                        } else {
                            response_message = errorResponseBean.getMessage();
                        }

                        haloResultListener.onComplete(new HaloResult<>(errorResponseBean.getCode(), response_message));

                    } else {
                        haloResultListener.onComplete(new HaloResult<>("1001", "Server error."));
                    }
                } else {
                    haloResultListener.onComplete(new HaloResult<>("1002", "Server error."));
                }
            }

            @Override
            public void onSuccess() {
                HaloLog.logDebug("fnForgotPassConfirm - - >  onSuccess Called");
                haloResultListener.onComplete(new HaloResult<>("Success"));
            }
        });
    }

    /**
     * Method to revoke the access and refresh tokens
     *
     * @param accessToken  - Access Token
     * @param refreshToken - Refresh Token
     * @param clientId     - Client Id
     * @param clientSecret - Client Secret
     */
    public void revokeUserAccess(String accessToken, String refreshToken, String clientId, String clientSecret) {
        // Both revocations are sent without a callback, so the caller gets no outcome, and the
        // stored session is left unchanged. The access token is revoked with null client
        // credentials; the refresh token is revoked with the client id and secret.
        FirstNetRevoker firstNetRevoker = getOAuthContext().loadFN_Revoker();
        firstNetRevoker.revokeAccessToken(accessToken, null, null);
        firstNetRevoker.revokeRefreshToken(refreshToken, clientId, clientSecret);
    }

    /**
     * Method to Login using FirstNet user id and password
     *
     * @param deviceId                   - Device identifier
     * @param userId                     - User Id
     * @param bioInfoUserId              - Biometric Entry Key
     * @param password                   - User Entered Password
     * @param pushTokenStatus            - flag for push token
     * @param eapToken                   - EAP Token
     * @param policyId                   - Policy id if exist else null
     * @param pushToken                  - Push Token
     * @param sdkConfig                  - Configuration
     * @param haloResultListener         - Callback
     */
    public void loginWithUidPassword(String deviceId, String userId, String bioInfoUserId,
                                     String password, int pushTokenStatus, String eapToken,
                                     String policyId, String pushToken, final SdkConfig sdkConfig,
                                     final HaloResultListener<HaloResult<FNSessionData>> haloResultListener) {

        // Start time for the response-time metric. It is compared with the time the auth code
        // arrives, not with the end of the token exchange.
        final long requestedTime = System.currentTimeMillis();
        HaloLog.logDebug("===fnLoginUidPass called- :carrierID :"+userId);
        HaloLog.logDebug("===fnLoginUIDAndPIN called- :policyID :"+policyId);
        HaloLog.logDebug("===fnLoginUIDAndPIN called- :AppVersion :"+sdkConfig.getEnvironment());
        HaloLog.logDebug("===fnLoginUIDAndPIN called- :SDK Version :1.0.3");
        HaloLog.logDebug("===fnLoginUidPass called- :push_Token :"+pushToken);

        final ClientInformation clientInformation = sdkConfig.getClientInformation();
        final String clientIdForLogging = clientInformation.getClientID();

        HaloLog.logDebug("===fnLoginUidPass called- :getNonce :"+clientInformation.getNonce());
        HaloLog.logDebug("===fnLoginUidPass called- :Client ID :"+clientInformation.getClientID());
        HaloLog.logDebug("===fnLoginUidPass called- :getState :"+clientInformation.getState());
        HaloLog.logDebug("===fnLoginUidPass called- :getScopeItems :"+clientInformation.getScopeItems());

        String m_manufacturer = Build.MANUFACTURER;
        String m_modelNum = Build.MODEL;
        String m_os = "Android";
        String mdeviceType;
        if (DeviceType.getDeviceType(getContext()) == DeviceType.MOBILE) {
            mdeviceType = "phone";
        } else {
            mdeviceType = "tablet";
        }

        TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);

        String mOsVersion = Build.VERSION.RELEASE;

        String mSerialnumber = Build.SERIAL;

        CCLanguage ccLanguage = CCLanguage.EN;

        // The verifier is a local that the callback below captures. The exchange that follows
        // therefore sends the same verifier whose S256 challenge goes into the bean here, as PKCE
        // requires.
        String code_new_verifier = SdkUtils.generateCodeVerifier();
        String code_new_challenge = SdkUtils.generateCodeChallenge(code_new_verifier);
        String code_new_challenge_method = "S256";

        ScopeItem[] scopeItems = {ScopeItem.ScopeItem_openid, ScopeItem.ScopeItem_profile, ScopeItem.ScopeItem_email};
        HashMap<String, String> bioInfoCheck = new HashMap<>();

        final AaidPwdAuthsvcRequestBean aaidPwdAuthsvcRequestBean = new AaidPwdAuthsvcRequestBean(userId, password, clientInformation.getResponseTypes(), clientInformation.getClientID(), clientInformation.getRedirectUri(), clientInformation.getScopeItems(), clientInformation.getState(), clientInformation.getNonce(), clientInformation.getResponseMode(), eapToken, null, m_manufacturer, m_modelNum, mdeviceType, deviceId, m_os, mOsVersion, pushToken, mSerialnumber, sdkConfig.getEnvironment(), "1.0.3", ccLanguage, code_new_challenge, code_new_challenge_method, null, null);
        // A biometric key is attached only when non-empty, as a bioInfo parameter in both the URL
        // query and the POST body. loginWithUidPin differs: it always adds bioInfo, even when
        // null, and only to the URL.
        if (bioInfoUserId != null && !TextUtils.equals("", bioInfoUserId)) {
            bioInfoCheck.put("bioInfo", bioInfoUserId);
            aaidPwdAuthsvcRequestBean.buildExtraUrlGetParameters(bioInfoCheck);
            aaidPwdAuthsvcRequestBean.buildExtraHttpPostDataParameters(bioInfoCheck);
        }
        if (policyId != null && !policyId.equals("")) {
            aaidPwdAuthsvcRequestBean.setPolicyId(policyId);
        }
        HaloLog.logDebug("===fnLoginUidPass : calling AAIDPassWDAuthentication");
        getOAuthContext().XID_PassWordAuthentication(getContext(), aaidPwdAuthsvcRequestBean, new AuthsvcRequestListener() {
            @Override
            public void onSuccess(AuthsvcResponse authsvcResponse) {
                if (authsvcResponse != null) {
                    HaloLog.logDebug("AAIDPassWDAuthentication : getState : "+authsvcResponse.getState());
                    HaloLog.logDebug("AAIDPassWDAuthentication : getToken_type : "+authsvcResponse.getToken_type());
                    HaloLog.logDebug("AAIDPassWDAuthentication : getExpires_in : "+authsvcResponse.getExpires_in());

                    // Success must carry an authorization code; without one the flow stops with
                    // "1001". With one, the session built from this response is saved first, so
                    // exchangeToken finds that record and updates it with the exchanged tokens.
                    if (authsvcResponse.getCode() != null && !authsvcResponse.getCode().equals("")) {
                        final long respTime = System.currentTimeMillis();
                        FNSessionData sessionData = FNSessionData.fromFNAuthSVCData(authsvcResponse);
                        saveSession(sessionData);
                        exchangeToken(authsvcResponse.getCode(), authsvcResponse.getId_token(), null,
                                code_new_verifier, sdkConfig, haloResultListener);

                        // Timing is logged right after the exchange starts, using the access token
                        // from this first response. When that token is empty, logResponseTime
                        // sends nothing.
                        String accessToken = sessionData.getAccessToken();
                        logResponseTime(accessToken, userId, respTime-requestedTime, clientIdForLogging);
                    } else {
                        haloResultListener.onComplete(new HaloResult<>("1001","Did not get the Auth Code in response."));
                    }
                } else {
                    haloResultListener.onComplete(new HaloResult<>("1001","Server error"));
                }
            }

            @Override
            public void onFailed(AuthsvcError authsvcError) {
                HaloLog.logDebug("===fnLoginUidPass : onFailed called AAIDPassWDAuthentication");
                HaloLog.logDebug("===fnLoginUidPass : onFailed called AAIDPassWDAuthentication : "+authsvcError.getFullFailedResponse());
                // The full error body is parsed first; when it yields nothing, the library's own
                // error and description are passed on instead.
                ArrayList<String> errorStrArray = parseErrorResponse(authsvcError.getFullFailedResponse());
                if(errorStrArray.size() > 0) {
                    HaloLog.logDebug("===fnLoginUidPass : onFailed called AAIDPassWDAuthentication : "+errorStrArray.get(0));
                    HaloLog.logDebug("===fnLoginUidPass : onFailed called AAIDPassWDAuthentication : "+errorStrArray.get(1));
                    haloResultListener.onComplete(new HaloResult<>(errorStrArray.get(0),errorStrArray.get(1)));

                } else {
                    HaloLog.logDebug("===fnLoginUidPass : onFailed called AAIDPassWDAuthentication : errorResData is NULL");
                    haloResultListener.onComplete(new HaloResult<>(authsvcError.getError(),authsvcError.getError_description()));
                }
            }
        }, headers);
    }

    /**
     * Method to update device info
     *
     * @param mOS - OS Version
     * @param pushToken        - Push Token
     * @param accessToken -Access Token
     * @param haloResultListener - Callback
     */
    public void updateDeviceInfo2(String mOS, String pushToken, String accessToken,
                                  final HaloResultListener<HaloResult<String>> haloResultListener) {
        HaloLog.logDebug("fnUpdateDeviceInfo - - >  mOS : " + mOS + ", pushToken : " + pushToken);

        // Only the access token, OS and push token carry data; every other positional field is
        // sent as an empty string.
        UpdateInfoBean updateInfoBean = new UpdateInfoBean(accessToken, "", mOS, "",
                "", "", "", "", pushToken,
                "", "", "", "");
        getOAuthContext().updateDeviceInfo(getContext(), updateInfoBean, new UpdateInfoApiListener() {
            @Override
            public void onFailure(String s) {
                // Failure text is delivered as a value result, the same shape as the "Success"
                // value below, so callers compare the value to tell them apart.
                haloResultListener.onComplete(new HaloResult<>(s));
            }

            @Override
            public void onSuccess() {
                HaloLog.logDebug("fnUpdateDeviceInfo - - >  onSuccess Called");
                haloResultListener.onComplete(new HaloResult<>("Success"));
            }
        });
    }

    /**
     * Method to Login using FirstNet Pin
     *
     * @param deviceId                    - Device identifier
     * @param userId                     - User Id
     * @param bioInfoUserId              - Biometric Entry Key
     * @param userEnteredPin             - User Entered PIN
     * @param pushTokenStatus            - flag for push token
     * @param eapToken                   - EAP Token
     * @param pushToken                  - Push Token
     * @param policyId                   - Policy id if exist else null
     * @param sdkConfig                  - Configuration
     * @param haloResultListener         - Callback
     */
    public void loginWithUidPin(String deviceId, String userId, String bioInfoUserId,
                                String userEnteredPin, int pushTokenStatus, String eapToken,
                                String pushToken, final String policyId, final SdkConfig sdkConfig, final HaloResultListener<HaloResult<FNSessionData>> haloResultListener) {

        final long requestedTime = System.currentTimeMillis();
        HaloLog.logDebug("===fnLoginUIDAndPIN called- :carrierID :"+userId);
        HaloLog.logDebug("===fnLoginUIDAndPIN called- :policyID :"+policyId);
        HaloLog.logDebug("===fnLoginUIDAndPIN called- :AppVersion :"+sdkConfig.getEnvironment());
        HaloLog.logDebug("===fnLoginUIDAndPIN called- :SDKVersion :1.0.3");
        HaloLog.logDebug("===fnLoginUIDAndPIN called- :bioInfoUserId :"+bioInfoUserId);

        final ClientInformation clientInformation = sdkConfig.getClientInformation();
        final String clientIdForLogging = clientInformation.getClientID();


        HaloLog.logDebug("===fnLoginUIDAndPIN called- :getNonce :"+clientInformation.getNonce());
        HaloLog.logDebug("===fnLoginUIDAndPIN called- :getState :"+clientInformation.getState());
        HaloLog.logDebug("===fnLoginUIDAndPIN called- :getScopeItems :"+clientInformation.getScopeItems());


        String m_manufacturer = Build.MANUFACTURER;
        String m_modelNum = Build.MODEL;
        String m_os = "Android";
        String mdeviceType;
        if (DeviceType.getDeviceType(getContext()) == DeviceType.MOBILE) {
            mdeviceType = "phone";
        } else {
            mdeviceType = "tablet";
        }

        TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);

        String mOsVersion = Build.VERSION.RELEASE;

        String mSerialnumber = Build.SERIAL;

        CCLanguage ccLanguage = CCLanguage.EN;

        String code_new_verifier = SdkUtils.generateCodeVerifier();
        String code_new_challenge = SdkUtils.generateCodeChallenge(code_new_verifier);
        String code_new_challenge_method = "S256";

        final XID_PinAuthsvcRequestBean XidPinAuthsvcRequestBean = new XID_PinAuthsvcRequestBean(userId, userEnteredPin, clientInformation.getResponseTypes(), clientInformation.getClientID(), clientInformation.getRedirectUri(), clientInformation.getScopeItems(), clientInformation.getState(), clientInformation.getNonce(), clientInformation.getResponseMode(), eapToken, null, m_manufacturer, m_modelNum, mdeviceType, deviceId, m_os, mOsVersion, pushToken, mSerialnumber, sdkConfig.getEnvironment(), "1.0.3", ccLanguage, code_new_challenge, code_new_challenge_method);
        if (policyId != null && !policyId.equals("")) {
            XidPinAuthsvcRequestBean.setPolicyId(policyId);
        }
        // bioInfo is always put, even when bioInfoUserId is null or empty, and only into the URL
        // parameters.
        HashMap<String, String> bioInfoCheck = new HashMap<>();
        bioInfoCheck.put("bioInfo", bioInfoUserId);
        XidPinAuthsvcRequestBean.buildExtraUrlGetParameters(bioInfoCheck);
        HaloLog.logDebug("===fnLoginUIDAndPIN : calling XID_PinAuthsvcRequestBean");
        getOAuthContext().XID_PinAuthentication(getContext(), XidPinAuthsvcRequestBean, new AuthsvcRequestListener() {
            @Override
            public void onSuccess(AuthsvcResponse authsvcResponse) {
                if (authsvcResponse != null) {
                    HaloLog.logDebug("XID_PinAuthentication : onSuccess : "+authsvcResponse.getState());
                    HaloLog.logDebug("XID_PinAuthentication : onSuccess : "+authsvcResponse.getToken_type());
                    HaloLog.logDebug("XID_PinAuthentication : onSuccess : "+authsvcResponse.getExpires_in());

                    if (authsvcResponse.getCode() != null && !authsvcResponse.getCode().equals("")) {
                        final long respTime = System.currentTimeMillis();

                        // The path depends on what is already stored. With no stored session, the
                        // response is saved and the code exchanged, as in loginWithUidPassword.
                        // With a stored session, no exchange happens: this response's access
                        // token, token type, expiry and a fresh time stamp overwrite the stored
                        // ones, the stored refresh and id tokens stay, and the listener completes
                        // at once.
                        FNSessionData sessionData_ref = new SessionStore(getContext()).getSessionData();

                        if (sessionData_ref == null) {
                            sessionData_ref =
                                    FNSessionData.fromFNAuthSVCData(authsvcResponse);

                            saveSession(sessionData_ref);
                            exchangeToken(authsvcResponse.getCode(), authsvcResponse.getId_token(), null,
                                    code_new_verifier, sdkConfig, haloResultListener);
                        } else {
                            sessionData_ref.setExpiresIn(authsvcResponse.getExpires_in());
                            sessionData_ref.setAccessToken(authsvcResponse.getAccess_token());
                            sessionData_ref.setTokenType(authsvcResponse.getToken_type());
                            sessionData_ref.setTimeStamp(SdkUtils.nowMillis()/1000);
                            saveSession(sessionData_ref);
                            haloResultListener.onComplete(new HaloResult<>(sessionData_ref));
                        }

                        // Timing uses the access token of the record just saved; when it is empty,
                        // nothing is logged.
                        String accessToken = sessionData_ref.getAccessToken();
                        logResponseTime(accessToken, userId, respTime-requestedTime, clientIdForLogging);
                    } else {
                        haloResultListener.onComplete(new HaloResult<>("1001","Did not get the Auth Code in response."));
                    }
                } else {
                    haloResultListener.onComplete(new HaloResult<>("1001","Server error."));
                }
            }

            @Override
            public void onFailed(AuthsvcError authsvcError) {
                HaloLog.logDebug("===fnLoginUIDAndPIN : onFailed called XID_PinAuthentication");

                HaloLog.logDebug("===fnLoginUIDAndPIN : onFailed called XID_PinAuthentication : "+authsvcError.getFullFailedResponse());
                ArrayList<String> errorStrArray = parseErrorResponse(authsvcError.getFullFailedResponse());
                if(errorStrArray.size() > 0) {
                    HaloLog.logDebug("===fnLoginUIDAndPIN : onFailed called XID_PinAuthentication : "+errorStrArray.get(0));
                    HaloLog.logDebug("===fnLoginUIDAndPIN : onFailed called XID_PinAuthentication : "+errorStrArray.get(1));
                    haloResultListener.onComplete(new HaloResult<>(errorStrArray.get(0),errorStrArray.get(1)));

                } else {
                    HaloLog.logDebug("===fnLoginUIDAndPIN : onFailed called XID_PinAuthentication : errorResData is NULL");
                    // Unlike loginWithUidPassword, an unparsable error body does not pass the
                    // library's error on; the fixed code "900" with a generic message is sent
                    // instead.
                    haloResultListener.onComplete(new HaloResult<>("900","Something isn't working. Please try again later."));
                }
            }
        }, headers);
    }
    /**
     * Method to perform Eap Authentication
     *
     * @param deviceId - Device identifier
     * @param eapToken        - EAP token
     * @param pushToken -Push Token
     * @param policyId -Policy ID
     * @param sdkConfig        - Configuration
     * @param haloResultListener - Callback
     */
    public void eapAuthForIdToken(String deviceId, String eapToken, String pushToken,
                                  String policyId, SdkConfig sdkConfig,
                            HaloResultListener<HaloResult<FNAuthIDTokenData>> haloResultListener) {

        HaloLog.logDebug("===fnEapAuth called- :policyID :"+policyId);
        HaloLog.logDebug("===fnEapAuth called- :AppVersion :"+sdkConfig.getEnvironment());
        HaloLog.logDebug("===fnEapAuth called- :SDK Version :1.0.3");


        ClientInformation clientInformation = sdkConfig.getClientInformation();
        HaloLog.logDebug("===fnEapAuth called- :getNonce :"+clientInformation.getNonce());
        HaloLog.logDebug("===fnEapAuth called- :Client ID :"+clientInformation.getClientID());
        HaloLog.logDebug("===fnEapAuth called- :getState :"+clientInformation.getState());
        HaloLog.logDebug("===fnEapAuth called- :getScopeItems :"+clientInformation.getScopeItems());

        String m_manufacturer = Build.MANUFACTURER;
        String m_modelNum = Build.MODEL;
        String m_os = "Android";
        String mdeviceType;
        if (DeviceType.getDeviceType(getContext()) == DeviceType.MOBILE) {
            mdeviceType = "phone";
        } else {
            mdeviceType = "tablet";
        }

        TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String mOsVersion = Build.VERSION.RELEASE;

        String mSerialnumber = Build.SERIAL;

        CCLanguage ccLanguage = CCLanguage.EN;
        String code_new_verifier = SdkUtils.generateCodeVerifier();
        String code_new_challenge = SdkUtils.generateCodeChallenge(code_new_verifier);
        String code_new_challenge_method = "S256";
        // deviceId fills the slot that loginEapAuth uses for the IMEI, and pushToken fills the
        // slot that loginEapAuth leaves "".
        final DeviceAuthsvcRequestBean deviceAuthsvcRequestBean = new DeviceAuthsvcRequestBean(clientInformation.getResponseMode(), eapToken, null, m_manufacturer, m_modelNum, mdeviceType, deviceId, m_os, mOsVersion, pushToken, mSerialnumber, sdkConfig.getEnvironment(), "1.0.3", ccLanguage, clientInformation.getResponseTypes(), clientInformation.getClientID(), clientInformation.getRedirectUri(), clientInformation.getScopeItems(), clientInformation.getState(), clientInformation.getNonce(), code_new_challenge, code_new_challenge_method);
        if (policyId != null && !policyId.equals("")) {
            deviceAuthsvcRequestBean.setPolicyId(policyId);
        }
        HaloLog.logDebug("===fnEapAuth calling :DeviceAuthentication");

        getOAuthContext().EapAkaDeviceAuthentication(getContext(), deviceAuthsvcRequestBean, new AuthsvcRequestListener() {
            @Override
            public void onFailed(AuthsvcError authsvcError) {

                HaloLog.logDebug("===fnEapAuth : onFailed called DeviceAuthentication");
                haloResultListener.onComplete(new HaloResult<>(authsvcError.getError(),authsvcError.getError_description()));
            }

            @Override
            public void onSuccess(AuthsvcResponse authsvcResponse) {
                HaloLog.logDebug("DeviceAuthentication : onSuccess : "+authsvcResponse.getState());
                HaloLog.logDebug("DeviceAuthentication : onSuccess : "+authsvcResponse.getToken_type());
                HaloLog.logDebug("DeviceAuthentication : onSuccess : "+authsvcResponse.getExpires_in());
                // Success decodes the response's id token into FNAuthIDTokenData. When
                // fromFNAuthSVCData gives null, the listener receives a value result holding null.
                // Nothing is saved to SessionStore.
                FNSessionData sessionData = FNSessionData.fromFNAuthSVCData(authsvcResponse);
                FNAuthIDTokenData fnAuthIDTokenData = null;
                if (sessionData != null) {
                    FNJsonWebToken fnJsonWebToken = new FNJsonWebToken(sessionData.getIdToken());
                    fnAuthIDTokenData = fnJsonWebToken.getFNAuthIDTokenData();
                }
                haloResultListener.onComplete(new HaloResult<>(fnAuthIDTokenData));
            }
        }, headers);
    }

    /**
     * Method to refreshAccess Token to refresh access token with refresh token and logged in user details
     *
     * @param userId                   - loged in User ID
     * @param refreshToken             - Refresh token
     * @param clientId                 - clientID
     * @param clientSecret             - clientSecret
     * @param bioInfoUserId            - Biometric info user id
     * @param haloResultListener       - Callback
     */
    public void refreshAccessToken(String userId, String refreshToken, String clientId, String clientSecret,
                             String bioInfoUserId, HaloResultListener<HaloResult<FNSessionData>> haloResultListener) {
        HaloLog.logDebug("===loadAccessTokenByRefreshToken : userId: "+userId);
        HaloLog.logDebug("===loadAccessTokenByRefreshToken : client_id: "+clientId);
        HaloLog.logDebug("===loadAccessTokenByRefreshToken : bioInfoUserID: [redacted]");

        String code_new_verifier = SdkUtils.generateCodeVerifier();

        // A fresh verifier is generated for each refresh. bioInfoUserId is passed both in the bean
        // and, when non-empty, as a bioInfo extra parameter.
        AccessTokenByRTBean accessTokenByRTBean = new AccessTokenByRTBean(refreshToken, clientId, clientSecret, "", "", code_new_verifier, bioInfoUserId);

        // Without a biometric key the map stays empty, so the library call gets an empty map, not
        // null.
        HashMap<String, String> mapToPass = new HashMap<>();
        if (bioInfoUserId != null && !TextUtils.equals(bioInfoUserId, "")) {
            mapToPass.put("bioInfo", bioInfoUserId);
        }

        AccessTokenResponse accessTokenResponse = new AccessTokenResponse(){

            @Override
            public void onTokenSuccess(AuthsvcResponse authsvcResponse) {
                HaloLog.logDebug("===loadAccessTokenByRefreshToken : onTokenSuccess called ");
                HaloLog.logDebug("===loadAccessTokenByRefreshToken : getToken_type "+authsvcResponse.getToken_type());
                HaloLog.logDebug("===loadAccessTokenByRefreshToken : getExpires_in "+authsvcResponse.getExpires_in());

                SessionStore sessionStore = new SessionStore(getContext());
                // The refreshed tokens are written into the session already stored. A stored
                // session must exist, because the setters below run without a null check. The id
                // token is left as it was.
                FNSessionData sessionData = sessionStore.getSessionData();

                sessionData.setAccessToken(authsvcResponse.getAccess_token());
                sessionData.setExpiresIn(authsvcResponse.getExpires_in());
                sessionData.setExpiresIn(authsvcResponse.getExpires_in());
                sessionData.setRefreshToken(authsvcResponse.getRefresh_token());
                sessionData.setTokenType(authsvcResponse.getToken_type());
                sessionData.setTimeStamp(SdkUtils.nowMillis()/1000);
                saveSession(sessionData);
                haloResultListener.onComplete(new HaloResult<>(sessionData));
            }

            @Override
            public void onTokenFailed(MyError error) {
                HaloLog.logDebug("===loadAccessTokenByRefreshToken : onTokenFailed called");
                HaloLog.logDebug("===loadAccessTokenByRefreshToken : error code : "+error.getErrorCode()+", "+error.getErrorMsg());

                // Failure only reports the code and message. Unlike a failed exchangeToken, it
                // leaves the stored session in place.
                haloResultListener.onComplete(new HaloResult<>(error.getErrorCode(),error.getErrorMsg()));
            }
        };
        getOAuthContext().loadAccessTokenByRefreshToken(getContext(), accessTokenByRTBean, accessTokenResponse, mapToPass);
    }

    /**
     * Method to perform Save Federated User using SDK
     *
     * @param authCode             - Auth Code
     * @param accessToken          - Access Token
     * @param scope                - Scope
     * @param id_token             - ID Token
     * @param state                - State
     * @param token_type           - Token Type
     * @param expires_in           - Time stamp
     * @param appUrl               - Redirect url
     * @param sdkConfig            - Configuration
     * @param haloResultListener   - Callback
     */
    public void saveFederatedUser(String authCode, String accessToken, String scope,
                                     String id_token, String state, String token_type, long expires_in,
                                  String appUrl, SdkConfig sdkConfig,
                                     HaloResultListener<HaloResult<FNSessionData>> haloResultListener) {
        HaloLog.logDebug("saveFederateUser : scope : "+scope);
        HaloLog.logDebug("saveFederateUser : state : "+state);
        HaloLog.logDebug("saveFederateUser : token_type : "+token_type);
        HaloLog.logDebug("saveFederateUser : expires_in : "+expires_in);

        // The session from the federated redirect is built without a refresh token and saved
        // before the exchange, so exchangeToken updates this record and keeps its id token. A
        // non-empty appUrl replaces the configured redirect URI in that exchange, and the overload
        // used generates a new verifier.
        FNSessionData loginResponse = FNSessionData.Builder()
                .idToken(id_token)
                .accessToken(accessToken)
                .authCode(authCode)
                .tokenType(token_type)
                .expiresIn(expires_in)
                .timeStamp(SdkUtils.nowMillis()/1000)
                .build();
        HaloLog.logDebug("saveFederatedUser : loginResponse: "+loginResponse);

        saveSession(loginResponse);

        exchangeToken(authCode, id_token, appUrl, sdkConfig, haloResultListener);

    }

    /**
     * Does FNSession Exist
     *
     * @param now validity
     */
    public boolean doesSessionExist(long now) {
        // With a stored, non-empty access token, the answer is SdkUtils.isLoginExpired(now,
        // expiresIn). With no session or an empty token, it is false. The stored time stamp is not
        // passed here, while releaseOAuthContext passes it in the same position.
        SessionStore sessionStore = new SessionStore(getContext());
        FNSessionData sessionData = sessionStore.getSessionData();
        if (sessionData != null && !TextUtils.isEmpty(sessionData.getAccessToken())) {
            long expiresIn = sessionData.getExpiresIn();
            HaloLog.logDebug("Controller : doesSessionExist : expiresIn : "+expiresIn);
            return SdkUtils.isLoginExpired(now, expiresIn);
        } else return false;
    }

    public String encrypt2(String data_toEncryp) {

        // A security provider is fetched from the OAuth context on every call and used with the
        // controller's own context; decrypt2 obtains its provider the same way.
        HaloXRSA   haloXRSA = getOAuthContext().getSecurityProvider(getContext());
        return haloXRSA.encrypt(data_toEncryp, getContext());
    }

    public void runRemoteConfigPlugin(Context context) {

        // Runs the remote-configuration plugin by its name for this project id. No listener is
        // passed, so this method gets no outcome back.
        getOAuthContext().runPlugin(context,
                "HaloXRemoteConfigProceessor",
                ProjectId.MK_HALOFN.getValue(), null);
    }

    public void sendPushResponse2(Context context, String access_token, String redirect_uri,
                                  HaloResultListener<HaloResult<String>> haloResultListener) {

        PushDataBean pushDataBean = new PushDataBean();
        pushDataBean.setAccess_token(access_token);
        pushDataBean.setRedirect_uri(redirect_uri);

        // All three callbacks deliver value results: an exception's message, a failure text, or
        // the success text. No error result is produced, so the result type alone does not tell
        // failure from success.
        getOAuthContext().sendPushResponse(context, pushDataBean, new WebViewResponseListener() {
            @Override
            public void onFailure(Exception response) {
                haloResultListener.onComplete(new HaloResult<String>(response.getMessage()));
            }

            @Override
            public void onFailure(String response) {
                haloResultListener.onComplete(new HaloResult<String>(response));
            }

            @Override
            public void onSuccess(String response) {
                haloResultListener.onComplete(new HaloResult<String>(response));
            }
        });
    }

    /**
     * Method to change the password
     *
     * @param oldPassword        - Current Password
     * @param newPassword        - New Password
     * @param userGuid           - User GUID
     * @param userGroup          - User group
     * @param accessToken        - Access Token
     * @param haloResultListener - Callback
     */
    public void changePassword(String oldPassword, String newPassword, String userGuid, String userGroup,
                               String accessToken, final HaloResultListener<HaloResult<String>> haloResultListener) {
        // The bean takes the new password before the old one, followed by token, guid and group;
        // both passwords are strings, so keep this order when changing the call.
        ChangePwdBean changePwdBean = new ChangePwdBean(newPassword, oldPassword, accessToken, userGuid, userGroup);
        getOAuthContext().ChangePasswordFN(changePwdBean, new FNChangePasswordListener() {
            @Override
            public void onFailed(FNChangePasswordErrorResponseBean errorResponseBean) {
                // The error mapping matches the forgot-password methods, with the fallback text
                // "Server error, request failed.". A null bean gives "1002", a null or empty
                // message gives "1001", and otherwise the server code is used with the message,
                // filled from its variables when it contains %s.
                if (errorResponseBean != null) {
                    if (errorResponseBean.getMessage() != null && !errorResponseBean.getMessage().equals("")) {
                        String response_message = "";
                        JSONArray jArray = errorResponseBean.getVariables();

                        if (errorResponseBean.getMessage().contains("%s")) {
                            try {
                                response_message = SdkUtils.formatWithArray(errorResponseBean.getMessage(), jArray);
                            } catch (JSONException e) {
                                HaloLog.logDebug(" >> JSON Exception >> " + e.getMessage());
                            }
                        } else {
                            response_message = errorResponseBean.getMessage();
                        }

                        haloResultListener.onComplete(new HaloResult<>(errorResponseBean.getCode(), response_message));
                    } else if (errorResponseBean.getMessage() != null && !errorResponseBean.getMessage().equals("")) {
                        haloResultListener.onComplete(new HaloResult<>(errorResponseBean.getCode(), errorResponseBean.getMessage()));
                    } else {
                        haloResultListener.onComplete(new HaloResult<>("1001", "Server error, request failed."));
                    }
                } else {
                    haloResultListener.onComplete(new HaloResult<>("1002", "Server error, request failed."));
                }
            }

            @Override
            public void onSuccess() {
                HaloLog.logDebug("fnChangePass - - >  onSuccess Called");
                haloResultListener.onComplete(new HaloResult<>("Success"));
            }
        });
    }

    public boolean isRefreshTokenValid(long now) {
        SessionStore sessionStore = new SessionStore(getContext());
        FNSessionData sessionData = sessionStore.getSessionData();
        // A non-empty refresh token is required, but the answer comes from the stored id token:
        // its exp claim, the stored time stamp and now go to SdkUtils.isExpiredWithin. With no
        // session or an empty refresh token, it is false.
        if (sessionData != null && !TextUtils.isEmpty(sessionData.getRefreshToken())) {
            FNJsonWebToken fnJsonWebToken = new FNJsonWebToken(sessionData.getIdToken());
            FNAuthIDTokenData fnAuthIDTokenData = fnJsonWebToken.getFNAuthIDTokenData();
            return SdkUtils.isExpiredWithin(sessionData.getTimeStamp(), fnAuthIDTokenData.getExp(), now);
        } else return false;

    }

    public RemoteTimeProvider getRemoteTimeProvider2(Context context) {
        return getOAuthContext().getRemoteTimeProvider(context);
    }

    public String decrypt2(String data_toDecyt) {
        HaloXRSA haloXRSA = getOAuthContext().getSecurityProvider(getContext());
        return haloXRSA.decrypt(data_toDecyt, getContext());
    }

    public void updatePin(String pin, final HaloResultListener<HaloResult<FNChangePin>> listener) {
        FNAuthIDTokenData fnAuthIDTokenData = HaloSDK.getInstance().getFNIDTokenData();
        SessionStore sessionStore = new SessionStore(getContext());
        FNSessionData sessionData = sessionStore.getSessionData();
        // The mkid GUID comes from the ID token data. When that is null or empty, the value
        // createPinUser saved under aaid plus "guid" is read from SessionStore instead.
        String mkidGuid = fnAuthIDTokenData.getMkid_guid();

        HaloLog.logDebug("Update PIN Api Called ===> mkid_guid : Sub : " + mkidGuid);

        if(mkidGuid == null || mkidGuid.equals("")) {
            mkidGuid = new SessionStore(getContext()).getPref(HaloSDK.getInstance().getFNIDTokenData().getAaid() + "guid");
            HaloLog.logDebug("Update PIN Api Called ===> mkid_guid : from Saved SP : " + mkidGuid);
            HaloLog.logDebug("Update PIN Api Called ===> mkid_guid : after comma : " + mkidGuid);
        }
        HaloLog.logDebug("Update PIN Api Called ===> Sub : " + mkidGuid);
        // The stored session's access token authorizes the change. That session is read without a
        // null check, so one must exist.
        UpdatePinRequestBean updatePinRequestBean = new UpdatePinRequestBean(mkidGuid, pin, sessionData.getAccessToken());
        getOAuthContext().UpdatePinFirstNetMK(updatePinRequestBean, new FNUpdatePinListener() {
            @Override
            public void onFailed(int response_code) {
                HaloLog.logDebug("Update PIN Failed ===> response_code : " + response_code);
                // A numeric failure code is folded into the error code text, so response_code 401
                // gives the code "Error code: 401". An exception gives the bare prefix "Error
                // code: " with its message.
                listener.onComplete(new HaloResult<FNChangePin>("Error code: " + response_code, "Failed to update pin"));
            }

            @Override
            public void onFailed(Exception e) {
                HaloLog.logDebug("Update PIN Failed ===> Exception : " + e.getMessage());
                listener.onComplete(new HaloResult<FNChangePin>("Error code: ", e.getMessage()));
            }

            @Override
            public void onSuccess() {
                HaloLog.logDebug("Update PIN Success ===> response_code : 200");
                // Success is reported with a fixed 200 and true; no server data is passed through.
                FNChangePin fnChangePin = new FNChangePin(200, true);
                listener.onComplete(new HaloResult<FNChangePin>(fnChangePin));

            }
        });
    }

    /**
     * Method to send the CJIS access request to the user's agency administrator
     *
     * @param context            - Context
     * @param request            - Request filled by the caller
     * @param accessToken        - Access Token
     * @param haloResultListener - Callback
     */
    public void sendCjisAdminRequest(Context context, CjisAdminRequest request, String accessToken,
                                     final HaloResultListener<HaloResult<String>> haloResultListener) {
        // Fields are copied from the request into the bean in a fixed order after the access
        // token: type code, org id, user name, phone, first name, last name, admin email. Success
        // passes the server text through; failure passes its code and message unchanged.
        CjisAdminRequestBean cjisAdminRequestBean = new CjisAdminRequestBean(accessToken, request.getTypeCode(),
                request.getOrgId(), request.getUserName(), request.getPhoneNumber(), request.getFirstName(),
                request.getLastName(), request.getAdminEmail());
        getOAuthContext().sendCjisAdminRequest(context, cjisAdminRequestBean, new CjisAdminRequestListener() {
            @Override
            public void onSuccess(String response) {
                HaloLog.logDebug("cjisSendAdminRequest - - >  onSuccess Called");
                haloResultListener.onComplete(new HaloResult<>(response));
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                HaloLog.logDebug("cjisSendAdminRequest - - >  onFailed : " + errorCode + ", " + errorMessage);
                haloResultListener.onComplete(new HaloResult<>(errorCode, errorMessage));
            }
        });
    }

    /**
     * Method to switch this device off as the user's two-factor (SFD) device
     *
     * @param accessToken        - Access Token
     * @param haloResultListener - Callback
     */
    public void unenrollDeviceForMFA(String accessToken, final HaloResultListener<HaloResult<String>> haloResultListener) {
        // The server's answer and a failure's text both arrive as a value result.
        getOAuthContext().registerSFDeviceAPI(accessToken, new RegisterSFDeviceListener() {
            @Override
            public void onComplete(String response) {
                haloResultListener.onComplete(new HaloResult<>(response));
            }
        });
    }

    /**
     * Same provider source as encrypt2 and decrypt2, but used with the caller's context.
     */
    public HaloXRSA getRsaProvider(Context context) {
        return getOAuthContext().getSecurityProvider(context);
    }

    /**
     * Returns null until fetchEapAkaToken has run.
     */
    public HaloResultListener<HaloResult<EapAkaResponse>> getEapAkaListener() {
        return eapAkaListener;
    }

    /**
     * Only reads the stored session and changes nothing. With a non-empty access token, it returns
     * SdkUtils.isLoginExpired(timeStamp, expiresIn), passing the stored time stamp where
     * doesSessionExist passes now; otherwise it returns false.
     */
    public boolean releaseOAuthContext() {
        SessionStore sessionStore = new SessionStore(getContext());
        FNSessionData sessionData = sessionStore.getSessionData();
        if (sessionData != null && !TextUtils.isEmpty(sessionData.getAccessToken())) {
            long expiresIn = sessionData.getExpiresIn();
            HaloLog.logDebug("Controller : doesSessionExist : expiresIn : "+expiresIn);
            return SdkUtils.isLoginExpired(sessionData.getTimeStamp(), expiresIn);
        } else return false;
    }

    // -----------------EAPAKA Response ------------------

    @Override
    public void onFailed(EapAkaError eapAkaError) {
        // A library failure is reported as a value result, not an error result. The message goes
        // into error_msg of an EapAkaResponse, so the listener has to check that field.
        HaloLog.logDebug("Failed to EAP Token from HaloXCommonPlatform, reason : " + eapAkaError.getError_msg());
        EapAkaResponse eapAkaResponse = new EapAkaResponse();
        eapAkaResponse.setError_msg(eapAkaError.getError_msg());
        getEapAkaListener().onComplete(new HaloResult<>(eapAkaResponse));
    }

    @Override
    public void onSuccess(EapAkaToken eapAkaToken) {
        // Only the token is copied into the response, which then goes to the listener that
        // fetchEapAkaToken stored.
        EapAkaResponse eapAkaResponse = new EapAkaResponse();
        eapAkaResponse.setAka_token(eapAkaToken.getAka_token());
        getEapAkaListener().onComplete(new HaloResult<>(eapAkaResponse));
    }
}
