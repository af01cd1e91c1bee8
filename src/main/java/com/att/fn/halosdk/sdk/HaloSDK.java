/*
 * Acts as the single public entry point of the SDK. A lazily created singleton holds the SdkConfig
 * given to initialize. Most methods build a fresh SDKController, or a PinController, SessionStore
 * or SessionPrefs, from a Context, hand off one operation and return its value. Asynchronous calls
 * wrap the caller's HaloResultListener in an inner listener that usually destroys the per-call
 * controller and then forwards the same HaloResult unchanged. Session data is read through
 * SessionStore, while logout, revocation and a failed next-login check clear it through
 * SessionPrefs. initialize must run before any method that takes no Context argument.
 */
package com.att.fn.halosdk.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.att.fn.halosdk.sdk.controllers.SDKController;
import com.att.fn.halosdk.sdk.controllers.SupportController;
import com.att.fn.halosdk.sdk.db.SessionStore;
import com.att.fn.halosdk.sdk.db.shared_prefs.SessionPrefs;
import com.att.fn.halosdk.sdk.model.fn.CjisAdminRequest;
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
import com.att.fn.halosdk.sdk.utils.PinController;
import com.att.halox.common.beans.ClientAppInforBean;
import com.att.halox.common.beans.ConsentCheckResponse;
import com.att.halox.common.beans.XEnv;
import com.att.halox.common.conf.RemoteTimeProvider;
import com.att.halox.common.core.BiometricResponseListener;
import com.att.halox.common.pluginBoss.RemoteConfigurations.HaloXRemoteConfig;
import com.att.halox.common.rsa.HaloXRSA;
import com.att.halox.common.utils.BiometricUtility;

import java.util.ArrayList;
import java.util.Map;

/**
 * Holds only the shared instance and the configuration; controllers are never cached here, so each
 * call works with its own controller and no request state is shared between calls through this
 * class.
 */
public class HaloSDK {
    /**
     * Created on the first getInstance call and kept from then on; nothing resets it, so a later
     * initialize changes the configuration of this same object.
     */
    private static HaloSDK haloSDKInstance;
    /**
     * Null until initialize runs, and getContext dereferences it. Any method that resolves its
     * Context internally therefore throws NullPointerException if called first.
     */
    private SdkConfig haloSDKConfiguration;

    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private HaloSDK() {
    }

    /**
     * The instance is built on the first call; every later call returns that same object.
     */
    public static HaloSDK getInstance() {
        if (haloSDKInstance == null)
            haloSDKInstance = new HaloSDK();
        return haloSDKInstance;
    }

    /**
     * Returns the same field as the public getter; getContext is the one internal caller.
     */
    private SdkConfig getHaloConfiguration() {
        return haloSDKConfiguration;
    }

    public SdkConfig getHaloSDKConfiguration() {
        return haloSDKConfiguration;
    }

    /**
     * Stores the reference as given. Requests already started keep the configuration they were
     * passed, while later calls see the new one.
     */
    public void initialize(SdkConfig config) {
        this.haloSDKConfiguration = config;
    }

    /**
     * Synchronous check. The SupportController exists only for this call and is destroyed before
     * the answer is returned.
     */
    public boolean isCarrierSupported(String imsi) {
        SupportController controller = new SupportController(getContext());
        boolean isSupported = controller.isCarrierSupported(imsi);
        controller.destroy();
        return isSupported;
    }

    /**
     * Same lifecycle as the carrier check, but the question asked is about the device model.
     */
    public boolean isDeviceSupport(String deviceModel) {
        SupportController controller = new SupportController(getContext());
        boolean isSupported = controller.isDeviceSupported(deviceModel);
        controller.destroy();
        return isSupported;
    }

    /**
     * Logs in with user id and password. The controller is created from the configured Context,
     * and the stored configuration goes along with the request.
     */
    public void fnLoginWithUidPass(String deviceId, String userId, String bioInfoUserId, String password, String pushToken, int pushTokenStatus, String eapToken, String policyId, final HaloResultListener<HaloResult<FNSessionData>> listener) {
        HaloLog.logDebug("===fnLoginWithUidPass called-1");
        final SDKController controller = new SDKController(getContext());
        // Wrapper used by most asynchronous methods here: it destroys the per-call controller
        // first, then hands the unchanged result to the caller's listener.
        HaloResultListener<HaloResult<FNSessionData>> controllerListener = new HaloResultListener<HaloResult<FNSessionData>>() {
            @Override
            public void onComplete(HaloResult<FNSessionData> result) {
                if (controller != null)
                    controller.destroy();
                listener.onComplete(result);
            }
        };
        // The argument order differs from this method's own. pushTokenStatus moves ahead of
        // eapToken and pushToken goes last, after policyId. Keep this mapping in step if either
        // signature changes.
        controller.loginWithUidPassword(deviceId, userId, bioInfoUserId, password, pushTokenStatus, eapToken, policyId, pushToken, getHaloSDKConfiguration(), controllerListener);
    }

    /**
     * Builds the controller from the caller's Context rather than the configured one, so it does
     * not depend on initialize. That same Context is also passed into the request.
     */
    public void consentPermissionRespons(final Context context, String consentId, String category, final String pid, final String mdn, final HaloResultListener<HaloResult<ResponseHeaders>> listener) {
        final SDKController controller = new SDKController(context);
        controller.requestConsentPermission(context, consentId, category, pid, mdn, new HaloResultListener<HaloResult<ResponseHeaders>>() {
            @Override
            public void onComplete(HaloResult<ResponseHeaders> result) {
                HaloLog.logDebug("===consentPermissionResponse onComplete called " + result.toString());
                if (controller != null)
                    controller.destroy();
                listener.onComplete(result);
            }
        });
    }

    /**
     * PIN variant of the login. Unlike fnLoginWithUidPass, the values reach loginWithUidPin in the
     * order received, followed by the stored configuration.
     */
    public void fnLoginWithUIDAndPIN(String deviceId, String userId, String bioInfoUserId, String pin, int pushTokenStatus, String eapToken, String pushToken, String policyId,
                                     final boolean isSaveState, final HaloResultListener<HaloResult<FNSessionData>> listener) {
        HaloLog.logDebug("===fnLoginWithUidPass called-with save state");
        final SDKController controller = new SDKController(getContext());
        HaloResultListener<HaloResult<FNSessionData>> controllerListener = new HaloResultListener<HaloResult<FNSessionData>>() {
            @Override
            public void onComplete(HaloResult<FNSessionData> result) {
                if (controller != null)
                    controller.destroy();
                listener.onComplete(result);
            }
        };
        controller.loginWithUidPin(deviceId, userId, bioInfoUserId, pin, pushTokenStatus, eapToken, pushToken, policyId, getHaloSDKConfiguration(), controllerListener);

    }

    /**
     * Sends the user id and last name to forgotPasswordVerify. The string result is passed through
     * once the controller is destroyed.
     */
    public void fnForgotPassVerify(String userId, String lastName, final HaloResultListener<HaloResult<String>> listener) {
        final SDKController controller = new SDKController(getContext());
        controller.forgotPasswordVerify(userId, lastName, new HaloResultListener<HaloResult<String>>() {
            @Override
            public void onComplete(HaloResult<String> result) {
                HaloLog.logDebug("===fnForgotPassVerify: onComplete called: ");
                if (controller != null)
                    controller.destroy();
                listener.onComplete(result);
            }
        });
    }

    public void fnUpdateDeviceInfo(String pushToken, final HaloResultListener<HaloResult<String>> listener) {
        // The stored session is read before the request starts. If nothing is stored, the
        // getAccessToken call below throws NullPointerException and no request is made.
        FNSessionData fnSessionData = new SessionStore(getContext()).getSessionData();
        final SDKController controller = new SDKController(getContext());
        HaloResultListener<HaloResult<String>> controllerListener = new HaloResultListener<HaloResult<String>>() {
            @Override
            public void onComplete(HaloResult<String> result) {
                HaloLog.logDebug("===fnUpdateUserInfo: onComplete called: ");
                HaloLog.logDebug("===fnUpdateDeviceInfo: onComplete called: ");
                if (controller != null)
                    controller.destroy();
                listener.onComplete(result);
            }
        };
        // The platform is always sent as the literal "Android", together with the access token of
        // the session read above.
        controller.updateDeviceInfo2("Android", pushToken, fnSessionData.getAccessToken(), controllerListener);
    }

    /**
     * Fetches an EAP-AKA token. The controller here is not final and the wrapper only logs and
     * forwards, without calling destroy.
     */
    public void fnLoadEapToken(final HaloResultListener<HaloResult<EapAkaResponse>> listener) {
        HaloLog.logDebug("fnLoadEapToken called");
        SDKController controller = new SDKController(getContext());
        HaloResultListener<HaloResult<EapAkaResponse>> controllerListener = new HaloResultListener<HaloResult<EapAkaResponse>>() {
            @Override
            public void onComplete(HaloResult<EapAkaResponse> result) {
                HaloLog.logDebug("fnLoadEapToken onComplete called");
                listener.onComplete(result);
            }
        };
        controller.fetchEapAkaToken(controllerListener);
    }

    /**
     * EAP authentication that yields ID token data. The stored configuration is passed along, and
     * the controller is destroyed before forwarding.
     */
    public void fnEAPAuth(String deviceId, String eapToken, String pushToken, String policyId, final HaloResultListener<HaloResult<FNAuthIDTokenData>> listener) {
        HaloLog.logDebug("===fnEAPAuth called");
        final SDKController controller = new SDKController(getContext());
        HaloResultListener<HaloResult<FNAuthIDTokenData>> controllerListener = new HaloResultListener<HaloResult<FNAuthIDTokenData>>() {
            @Override
            public void onComplete(HaloResult<FNAuthIDTokenData> result) {
                if (controller != null)
                    controller.destroy();
                listener.onComplete(result);
            }
        };
        controller.eapAuthForIdToken(deviceId, eapToken, pushToken, policyId, getHaloSDKConfiguration(), controllerListener);

    }

    /**
     * EAP authentication that yields full session data rather than ID token data. It logs the same
     * start message as fnEAPAuth.
     */
    public void fnEAPAuthForSession(String eapToken, String policyId, final HaloResultListener<HaloResult<FNSessionData>> listener) {
        HaloLog.logDebug("===fnEAPAuth called");
        final SDKController controller = new SDKController(getContext());
        HaloResultListener<HaloResult<FNSessionData>> controllerListener = new HaloResultListener<HaloResult<FNSessionData>>() {
            @Override
            public void onComplete(HaloResult<FNSessionData> result) {
                if (controller != null)
                    controller.destroy();
                listener.onComplete(result);
            }
        };
        controller.loginEapAuth(eapToken, policyId, getHaloSDKConfiguration(), controllerListener);
    }

    /**
     * Decodes the stored session's ID token through FNJsonWebToken and returns the user it
     * describes. With no stored session it skips decoding and returns null.
     */
    public FNUser getFNUserFromSDK() {
        FNSessionData fnSessionData = new SessionStore(getContext()).getSessionData();
        FNUser fnUser = null;
        if (fnSessionData != null) {
            FNJsonWebToken fnJsonWebToken = new FNJsonWebToken(fnSessionData.getIdToken());
            fnUser = fnJsonWebToken.getFNUser();
        }
        return fnUser;
    }

    /**
     * Same decoding path as getFNUserFromSDK, but returns the token's ID token data view. It is
     * null when no session is stored.
     */
    public FNAuthIDTokenData getFNIDTokenData() {
        FNSessionData fnSessionData = new SessionStore(getContext()).getSessionData();
        FNAuthIDTokenData fnidTokenData = null;
        if (fnSessionData != null) {
            FNJsonWebToken fnJsonWebToken = new FNJsonWebToken(fnSessionData.getIdToken());
            fnidTokenData = fnJsonWebToken.getFNAuthIDTokenData();
        }
        return fnidTokenData;
    }

    /**
     * Builds a new SessionStore on each call and returns getSessionData directly. Callers should
     * allow for null, as the two methods above do.
     */
    public FNSessionData getFNSessionData() {
        return new SessionStore(getContext()).getSessionData();
    }

    /**
     * Local session prefs are cleared on both paths. A failed logout call therefore still signs
     * the user out locally.
     */
    public void fnUserLogout() {
        try {
            HaloLog.logDebug("SDK : fnUserLogout called");
            SDKController controller = new SDKController(getContext());
            FNSessionData fnSessionData = getFNSessionData();
            // With no stored session, getAccessToken throws NullPointerException. The catch below
            // logs it and still clears the prefs.
            controller.logOut(fnSessionData.getAccessToken());
            clearLocalPref();
        } catch (Exception e) {
            HaloLog.logDebug(" >> Exception >> " + e.getMessage());
            clearLocalPref();
        }
    }

    /**
     * Revokes access using both stored tokens plus the caller's client credentials. As with
     * logout, local prefs are cleared whether or not an exception occurs.
     */
    public void revokeFNUserAccess(String clientId, String clientKey) {
        try {
            HaloLog.logDebug("SDK : revokeFNUserAccess called");
            SDKController controller = new SDKController(getContext());
            FNSessionData fnSessionData = getFNSessionData();
            controller.revokeUserAccess(fnSessionData.getAccessToken(), fnSessionData.getRefreshToken(), clientId, clientKey);
            clearLocalPref();
        } catch (Exception e) {
            HaloLog.logDebug(" >> Exception >> " + e.getMessage());
            clearLocalPref();
        }
    }

    /**
     * Completes the password reset with the user id, key and new password, destroying the
     * controller before forwarding.
     */
    public void fnForgotPassConfirm(String userId, String key, String password, final HaloResultListener<HaloResult<String>> listener) {
        final SDKController controller = new SDKController(getContext());
        controller.confirmForgotPassword(userId, key, password, new HaloResultListener<HaloResult<String>>() {
            @Override
            public void onComplete(HaloResult<String> result) {
                HaloLog.logDebug("===fnForgotPassConfirm: onComplete called: ");
                if (controller != null)
                    controller.destroy();
                listener.onComplete(result);
            }
        });
    }

    /**
     * Takes the access token from the caller instead of reading the stored session. Every argument
     * reaches changePassword in the same order.
     */
    public void fnChangePass(String currentPwd, String newPwd, String userGuid, String userGroup, String accessToken, final HaloResultListener<HaloResult<String>> listener) {
        final SDKController controller = new SDKController(getContext());
        controller.changePassword(currentPwd, newPwd, userGuid, userGroup, accessToken, new HaloResultListener<HaloResult<String>>() {
            @Override
            public void onComplete(HaloResult<String> result) {
                HaloLog.logDebug("===fnChangePass: onComplete called: ");
                if (controller != null)
                    controller.destroy();
                listener.onComplete(result);
            }
        });
    }

    /**
     * Synchronous. The result of encrypt2 is returned directly, and this controller is not
     * destroyed.
     */
    public String encryptData(String plainText) {
        SDKController controller = new SDKController(getContext());
        return controller.encrypt2(plainText);
    }

    /**
     * Synchronous counterpart of encryptData, delegating to decrypt2 and returning its result
     * directly.
     */
    public String decryptData(String cipherText) {
        SDKController controller = new SDKController(getContext());
        return controller.decrypt2(cipherText);
    }

    /**
     * The crash log text is handed to stubAuthCodeCallback. The string result is forwarded after
     * the controller is destroyed.
     */
    public void uploadCrashLogs(String crashLogToUpload, final HaloResultListener<HaloResult<String>> listener) {
        final SDKController controller = new SDKController(getContext());
        controller.stubAuthCodeCallback(crashLogToUpload, new HaloResultListener<HaloResult<String>>() {
            @Override
            public void onComplete(HaloResult<String> result) {
                HaloLog.logDebug("===uploadCrashLogs: onComplete called: ");
                if (controller != null)
                    controller.destroy();
                listener.onComplete(result);
            }
        });

    }

    /**
     * Loads the identity provider list for the client id and forwards the list result unchanged.
     */
    public void fnLoadIDPList(String clientID, final HaloResultListener<HaloResult<ArrayList<FNFederatedIDPItem>>> listener) {
        final SDKController controller = new SDKController(getContext());
        controller.getIdpList(clientID, new HaloResultListener<HaloResult<ArrayList<FNFederatedIDPItem>>>() {
            @Override
            public void onComplete(HaloResult<ArrayList<FNFederatedIDPItem>> result) {
                HaloLog.logDebug("===getIDPList : onComplete called: ");
                if (controller != null)
                    controller.destroy();
                listener.onComplete(result);
            }
        });
    }

    /**
     * userId is logged as the user id and clientId under the client_id label. All arguments go to
     * refreshAccessToken in the order received.
     */
    public void fnGetNewATFromRT(final String userId, String refreshToken, String clientId, String clientSecret, String bioInfoUserId, final HaloResultListener<HaloResult<FNSessionData>> listener) {
        // The user id and client id are logged as given. The refresh token, client secret and bio
        // info are logged only as a fixed placeholder, never as their values.
        HaloLog.logDebug("===fnRefreshToken called");
        HaloLog.logDebug("===fnRefreshToken : userId: " + userId);
        HaloLog.logDebug("===fnRefreshToken : refreshToken: [redacted]");
        HaloLog.logDebug("===fnRefreshToken : client_id: " + clientId);
        HaloLog.logDebug("===fnRefreshToken : client_secret: [redacted]");
        HaloLog.logDebug("===fnRefreshToken : BioInfo: [redacted]");
        final SDKController controller = new SDKController(getContext());
        HaloResultListener<HaloResult<FNSessionData>> controllerListener = new HaloResultListener<HaloResult<FNSessionData>>() {
            @Override
            public void onComplete(HaloResult<FNSessionData> result) {
                HaloLog.logDebug("===fnRefreshToken : onComplete called: ");
                if (controller != null)
                    controller.destroy();
                listener.onComplete(result);
            }
        };
        controller.refreshAccessToken(userId, refreshToken, clientId, clientSecret, bioInfoUserId, controllerListener);
    }

    /**
     * Forwards every token field in the order received, plus the stored configuration, and
     * destroys the controller before the caller is notified.
     */
    public void saveFederatedUser(String authCode, String accessToken, String scope, String idToken, String state,
                                  String tokenType, long expiresIn, String redirectUri,
                                  final HaloResultListener<HaloResult<FNSessionData>> listener) {
        HaloLog.logDebug("===saveFederateUser called");
        final SDKController controller = new SDKController(getContext());
        HaloResultListener<HaloResult<FNSessionData>> controllerListener = new HaloResultListener<HaloResult<FNSessionData>>() {
            @Override
            public void onComplete(HaloResult<FNSessionData> result) {
                if (controller != null)
                    controller.destroy();
                listener.onComplete(result);
            }
        };
        controller.saveFederatedUser(authCode, accessToken, scope, idToken, state, tokenType, expiresIn, redirectUri,
                getHaloSDKConfiguration(), controllerListener);
    }

    /**
     * Asks the controller whether the refresh token is still valid for the given time. For
     * example, if isRefreshTokenValid returns false, the session prefs are cleared first and then
     * false is returned.
     */
    public boolean doesNextLoginTime(long nextLoginTime) {
        HaloLog.logDebug("SDK : doesNextLoginTime called");
        boolean validity = false;
        SDKController controller = new SDKController(getContext());
        validity = controller.isRefreshTokenValid(nextLoginTime);
        HaloLog.logDebug("SDK : doesNextLoginTime : nextLoginTime :  " + validity);
        // Clearing happens before the controller is destroyed, so the stale session is gone by the
        // time the caller sees false.
        if (!validity) {
            clearLocalPref();
        }
        controller.destroy();
        HaloLog.logDebug("SDK : doesNextLoginTime : return value : " + validity);
        return validity;
    }


    /**
     * Always returns false, whatever key is passed.
     */
    public boolean hasPINExpiredForUserKey(String userKey) {
        return false;
    }

    /**
     * Only the PIN is passed on, so PinController decides which user the match is checked against.
     */
    public boolean doesPINMatchForUserKey(String pin) {
        PinController controller = new PinController(getContext());
        return controller.pinMatchesForUser(pin);
    }

    /**
     * Same delegation as setupPINForNewUser: both call setupPin with the key and PIN.
     */
    public void setNewPINForUserKey(String userKey, String pin) {
        PinController controller = new PinController(getContext());
        controller.setupPin(userKey, pin);
    }

    /**
     * Reports whether PinController has a PIN stored under this key.
     */
    public boolean doesPINExistForUserKey(String userKey) {
        PinController controller = new PinController(getContext());
        return controller.doesPinExist(userKey);
    }

    /**
     * Removes the entry stored under userKey through SessionStore, not through PinController.
     */
    public void clearPin(String userKey) {
        SessionStore controller = new SessionStore(getContext());
        controller.removePref(userKey);
    }

    /**
     * Delegates to isStringAllowed2 and returns its verdict on the candidate PIN.
     */
    public boolean isStringAllowed(String pin) {
        PinController controller = new PinController(getContext());
        return controller.isStringAllowed2(pin);
    }

    public void setupPINForNewUser(String userKey, String pin) {
        PinController controller = new PinController(getContext());
        controller.setupPin(userKey, pin);
    }

    /**
     * Registers a PIN user with the given PIN and IMSI. The controller is destroyed before the
     * registration result is forwarded.
     */
    public void fnCreatePinUserRegistration(String pin, String imsi, final HaloResultListener<HaloResult<FNCreatePinUserReg>> listener) {
        final SDKController controller = new SDKController(getContext());
        controller.createPinUser(pin, imsi, new HaloResultListener<HaloResult<FNCreatePinUserReg>>() {
            @Override
            public void onComplete(HaloResult<FNCreatePinUserReg> result) {
                HaloLog.logDebug("===create pin user registration: onComplete called: ");
                if (controller != null)
                    controller.destroy();
                listener.onComplete(result);
            }
        });
    }

    /**
     * Sends the new PIN to updatePin. It logs the same message as fnCreatePinUserRegistration.
     */
    public void fnChangePin(String pin, final HaloResultListener<HaloResult<FNChangePin>> listener) {
        final SDKController controller = new SDKController(getContext());
        controller.updatePin(pin, new HaloResultListener<HaloResult<FNChangePin>>() {
            @Override
            public void onComplete(HaloResult<FNChangePin> result) {
                HaloLog.logDebug("===create pin user registration: onComplete called: ");
                if (controller != null)
                    controller.destroy();
                listener.onComplete(result);
            }
        });
    }

    /**
     * Returns the raw stored name, which may be empty or a value getSelectedEnv does not
     * recognise.
     */
    public String getFNSelectedEnv() {
        return new SessionPrefs(getContext()).getEnvironment();
    }

    /**
     * Maps the stored name to an XEnv, ignoring case. For example, "ct" gives CT, while an empty
     * value or an unknown one such as "QA" falls back to PROD.
     */
    public XEnv getSelectedEnv() {
        SessionPrefs prefController = new SessionPrefs(getContext());
        String savedEnv = prefController.getEnvironment();
        HaloLog.logDebug("getSelectedEnv : env : " + savedEnv);
        XEnv env = XEnv.PROD;
        if (!TextUtils.isEmpty(savedEnv)) {
            if (savedEnv.equalsIgnoreCase("IT")) {
                env = XEnv.IT;
            } else if (savedEnv.equalsIgnoreCase("CT")) {
                env = XEnv.CT;
            } else if (savedEnv.equalsIgnoreCase("PROD")) {
                env = XEnv.PROD;
            } else {
                env = XEnv.PROD;
            }
        }
        HaloLog.logDebug("getSelectedEnv : selectedEnv : " + env);
        return env;
    }

    /**
     * Saves the string as given, with no validation. Unrecognised names are only turned into PROD
     * later, when read back through getSelectedEnv.
     */
    public void saveSelectedEnv(String selectedEnv) {
        HaloLog.logDebug("saveSelectedEnv : env : " + selectedEnv);
        SessionPrefs prefController = new SessionPrefs(getContext());
        prefController.saveEnvironment(selectedEnv);
    }

    /**
     * Goes through the stored configuration, so it throws before initialize has supplied one.
     */
    private Context getContext() {
        return getHaloConfiguration().getContext();
    }

    /**
     * Uses the caller's Context for both the controller and the event call. This controller is not
     * destroyed.
     */
    public void registerEventLoginMethod(Context context, String loginType, Map<String, String> params) {
        SDKController controller = new SDKController(context);
        controller.logUniversalEvent(context, loginType, params);
    }

    /**
     * The answer comes from releaseOAuthContext. The controller is destroyed before the answer is
     * returned.
     */
    public boolean doesSessionExist() {
        HaloLog.logDebug("SDK : doesSessionExist called");
        boolean validity = false;
        SDKController controller = new SDKController(getContext());
        validity = controller.releaseOAuthContext();
        controller.destroy();
        HaloLog.logDebug("SDK : doesSessionExist : return value : " + validity);
        return validity;
    }

    /**
     * Delegates to the controller's doesSessionExist. Unlike doesNextLoginTime, a false result
     * here leaves the session prefs untouched.
     */
    public boolean doesSessionExist(long nextLoginTime) {
        HaloLog.logDebug("SDK : doesSessionExist called for LoginTime" + nextLoginTime);
        boolean validity = false;
        SDKController controller = new SDKController(getContext());
        validity = controller.doesSessionExist(nextLoginTime);
        controller.destroy();
        HaloLog.logDebug("SDK : doesSessionExist : return value : " + validity);
        return validity;
    }

    /**
     * The wrapper logs the result and its payload, then forwards it. destroy is not called for
     * this controller.
     */
    public void consentedAppList(final Context context, String accessToken, final HaloResultListener<HaloResult<ArrayList<UserProfile>>> listener) {
        SDKController controller = new SDKController(context);
        HaloResultListener<HaloResult<ArrayList<UserProfile>>> controllerListener = new HaloResultListener<HaloResult<ArrayList<UserProfile>>>() {
            @Override
            public void onComplete(HaloResult<ArrayList<UserProfile>> result) {
                HaloLog.logDebug("===consentedList wrapper onComplete called " + result.toString());
                HaloLog.logDebug("===consentedList wrapper onComplete called name" + result.getResult());
                listener.onComplete(result);
            }
        };
        controller.getConsentedApps(context, accessToken, controllerListener);
    }

    /**
     * The controller is destroyed before the result is logged and forwarded to the caller.
     */
    public void checkConsent(Context context, String clientId, String accessToken, String redirectUri, final HaloResultListener<HaloResult<ConsentCheckResponse>> listener) {
        final SDKController controller = new SDKController(context);
        HaloResultListener<HaloResult<ConsentCheckResponse>> controllerListener = new HaloResultListener<HaloResult<ConsentCheckResponse>>() {
            @Override
            public void onComplete(HaloResult<ConsentCheckResponse> result) {
                if (controller != null)
                    controller.destroy();
                HaloLog.logDebug("===consentCheck app listner is called result(): " + result.getResult());
                listener.onComplete(result);
            }
        };
        controller.checkConsent2(context, clientId, accessToken, redirectUri, controllerListener);
    }

    /**
     * Registers for push notifications using the caller's Context. The wrapper logs and forwards
     * without destroying the controller.
     */
    public void registerPushNotificationListener(Context context, final HaloResultListener<HaloResult<HeadersResponse>> listener) {
        SDKController controller = new SDKController(context);
        HaloResultListener<HaloResult<HeadersResponse>> controllerListener = new HaloResultListener<HaloResult<HeadersResponse>>() {
            @Override
            public void onComplete(HaloResult<HeadersResponse> result) {
                HaloLog.logDebug("===registration push notification listener is called: onComplete called: " + result);
                listener.onComplete(result);
            }
        };
        controller.registerPushNotification(context, controllerListener);
    }

    /**
     * Sends the push response with the given token and redirect URI. The wrapper only forwards the
     * result.
     */
    public void sendPushResponse(Context context, String accessToken, String redirectUri, final HaloResultListener<HaloResult<String>> listener) {
        SDKController controller = new SDKController(context);
        HaloResultListener<HaloResult<String>> controllerListener = new HaloResultListener<HaloResult<String>>() {
            @Override
            public void onComplete(HaloResult<String> result) {
                listener.onComplete(result);
            }
        };
        controller.sendPushResponse2(context, accessToken, redirectUri, controllerListener);
    }

    /**
     * Sends the admin request with the caller's token and Context, destroying the controller
     * before forwarding.
     */
    public void cjisSendAdminRequest(Context context, CjisAdminRequest request, String accessToken, final HaloResultListener<HaloResult<String>> listener) {
        final SDKController controller = new SDKController(context);
        controller.sendCjisAdminRequest(context, request, accessToken, new HaloResultListener<HaloResult<String>>() {
            @Override
            public void onComplete(HaloResult<String> result) {
                HaloLog.logDebug("===cjisSendAdminRequest: onComplete called: ");
                if (controller != null)
                    controller.destroy();
                listener.onComplete(result);
            }
        });
    }

    /**
     * The caller's Context is used only to build the controller. The unenroll request itself
     * receives just the access token.
     */
    public void fnUnenrollDeviceForMFA(Context context, String accessToken, final HaloResultListener<HaloResult<String>> listener) {
        final SDKController controller = new SDKController(context);
        controller.unenrollDeviceForMFA(accessToken, new HaloResultListener<HaloResult<String>>() {
            @Override
            public void onComplete(HaloResult<String> result) {
                HaloLog.logDebug("===fnUnenrollDeviceForMFA: onComplete called: ");
                if (controller != null)
                    controller.destroy();
                listener.onComplete(result);
            }
        });
    }

    /**
     * Returns the provider that getRemoteTimeProvider2 builds for the caller's Context. This
     * controller is not destroyed.
     */
    public RemoteTimeProvider getRemoteTimeProvider(Context context) {
        SDKController controller = new SDKController(context);
        return controller.getRemoteTimeProvider2(context);
    }

    /**
     * The Activity serves both as the controller's Context and as the host for the biometric
     * utility, which reports through the given listener.
     */
    public BiometricUtility getBiometricAuthenticationUtility(Activity activity, BiometricResponseListener listener) {
        SDKController controller = new SDKController(activity);
        return controller.getBiometricUtility2(activity, listener);
    }

    /**
     * Removes consent for the trusted client. The wrapper only forwards the string result.
     */
    public void removeConsentedApp(Context context, String accessToken, String trustedClientId, final HaloResultListener<HaloResult<String>> listener) {
        SDKController controller = new SDKController(context);
        HaloResultListener<HaloResult<String>> controllerListener;
        controllerListener = new HaloResultListener<HaloResult<String>>() {
            @Override
            public void onComplete(HaloResult<String> result) {
                listener.onComplete(result);
            }
        };
        controller.removeConsentedApp3(context, accessToken, trustedClientId, controllerListener);
    }

    /**
     * Triggers the remote configuration plugin for the caller's Context. Nothing is returned or
     * awaited here.
     */
    public void runPlugin(Context context) {
        SDKController controller = new SDKController(context);
        controller.runRemoteConfigPlugin(context);
    }

    /**
     * Uses the configured Context both to build the controller and in the call, so initialize must
     * have run.
     */
    public HaloXRemoteConfig getHaloXRemoteConfigUpdate() {
        SDKController controller = new SDKController(getContext());
        return controller.getHaloXRemoteConfig2(getContext());
    }

    /**
     * Returns the RSA provider that the controller builds for the given Context.
     */
    public HaloXRSA getHaloXRSAInstance(Context context) {
        SDKController controller = new SDKController(context);
        return controller.getRsaProvider(context);
    }

    /**
     * Exchanges the auth code for a short-lived token using the client app details, and forwards
     * the string result after destroying the controller.
     */
    public void getShortLivedAccessToken(String authCode, ClientAppInforBean clientAppInfor, final HaloResultListener<HaloResult<String>> listener) {
        HaloLog.logDebug("getShortLivedAccessToken - - >  code : " + authCode);
        final SDKController controller = new SDKController(getContext());

        controller.getShortLivedAccessToken(authCode, clientAppInfor, new HaloResultListener<HaloResult<String>>() {
            @Override
            public void onComplete(HaloResult<String> result) {
                HaloLog.logDebug("===fnChangePass: onComplete called: ");
                if (controller != null)
                    controller.destroy();
                listener.onComplete(result);
            }
        });
    }

    /**
     * Clears the session held in SessionPrefs. Logout, revocation and a failed doesNextLoginTime
     * check all end here.
     */
    private void clearLocalPref() {
        new SessionPrefs(getContext()).clearSession();
    }


}
