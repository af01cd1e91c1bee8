/*
 * Exposes the authentication, token, consent, push and device-check operations of one shared
 * OAuthContext. Callers get it through getOAuthContextInstance, which builds it once from an
 * XConfig. The inherited core keeps the ProjectId, context and logger from that build, and nearly
 * every method switches on the project id before doing any work. Most methods check their
 * arguments, fill in project defaults such as a policy id, and hand the request to
 * AuthRequestHelper, a BaseAuthsvcLogic subclass or another helper; results then come back later
 * through the listener passed in. destroyOAuthContext clears the shared instance, so the next
 * getOAuthContextInstance call builds a new one from whatever config it is given.
 */
package com.att.halox.common.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import com.att.halox.common.SdkConfiguration;
import com.att.halox.common.X509CertUtils.WebResponseCallBack;
import com.att.halox.common.base.HaloXCommonCore;
import com.att.halox.common.beans.CjisAdminRequestBean;
import com.att.halox.common.beans.APIVersion;
import com.att.halox.common.beans.AaidPwdAuthsvcRequestBean;
import com.att.halox.common.beans.AccessTokenByRTBean;
import com.att.halox.common.beans.AppConsentInfoBean;
import com.att.halox.common.beans.AppConsentPermissionBean;
import com.att.halox.common.beans.AuthsvcError;
import com.att.halox.common.beans.AuthsvcResponse;
import com.att.halox.common.beans.CertEapPasswordAuthBean;
import com.att.halox.common.beans.CertOAuthATforRTBean;
import com.att.halox.common.beans.CertOAuthInfoBean;
import com.att.halox.common.beans.CertPasswordAuthBean;
import com.att.halox.common.beans.ChangePwdBean;
import com.att.halox.common.beans.ChangePwdMKHaloE;
import com.att.halox.common.beans.ClientAppInforBean;
import com.att.halox.common.beans.DeviceAuthsvcRequestBean;
import com.att.halox.common.beans.DeviceType;
import com.att.halox.common.beans.ForgotPasswordBean;
import com.att.halox.common.beans.IDPsResponse;
import com.att.halox.common.beans.LogoutRequestBean;
import com.att.halox.common.beans.ProjectId;
import com.att.halox.common.beans.PushDataBean;
import com.att.halox.common.beans.RemoveAppConsentBean;
import com.att.halox.common.beans.SecretKeyBean;
import com.att.halox.common.beans.SelfApprovalPollingBean;
import com.att.halox.common.beans.SelfApprovalPushBean;
import com.att.halox.common.beans.SendOTPBean;
import com.att.halox.common.beans.SnapApiRequestBean;
import com.att.halox.common.beans.SnapApiResponseBean;
import com.att.halox.common.beans.TotpBean;
import com.att.halox.common.beans.UpdateInfoBean;
import com.att.halox.common.beans.UpdatePinRequestBean;
import com.att.halox.common.beans.UserRegistrationBean;
import com.att.halox.common.beans.UserRegistrationMKBean;
import com.att.halox.common.beans.VerifiIdentityRequestBean;
import com.att.halox.common.beans.XEnv;
import com.att.halox.common.beans.XID_PinAuthsvcRequestBean;
import com.att.halox.common.brv.MKFirebaseMessagingService;
import com.att.halox.common.conf.API4HaloE;
import com.att.halox.common.conf.CCLanguage;
import com.att.halox.common.conf.EapAkaSIM;
import com.att.halox.common.conf.GlobalSessionListener;
import com.att.halox.common.conf.ReleaseID;
import com.att.halox.common.conf.RemoteTimeProvider;
import com.att.halox.common.conf.ResponseType;
import com.att.halox.common.conf.XConfig;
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
import com.att.halox.common.core.SnapApiListener;
import com.att.halox.common.core.SnapRequestListener;
import com.att.halox.common.core.TotpListener;
import com.att.halox.common.core.UpdateInfoApiListener;
import com.att.halox.common.core.UpdatePinMKListener;
import com.att.halox.common.core.UserRegistrationListener;
import com.att.halox.common.core.VerifiIdentityListener;
import com.att.halox.common.core.WebViewResponseListener;
import com.att.halox.common.core.XLogger;
import com.att.halox.common.oauth.AccessTokenResponse;
import com.att.halox.common.oauth.AuthorizeResponse;
import com.att.halox.common.oauth.OAuthContext;
import com.att.halox.common.oauth.UserInforResponse;
import com.att.halox.common.pluginBoss.RemoteConfigurations.HaloXRemoteConfig;
import com.att.halox.common.pluginBoss.brv.BrvAction;
import com.att.halox.common.pluginBoss.brv.ReceiveDeviceSessions;
import com.att.halox.common.rsa.Base32;
import com.att.halox.common.rsa.HaloXRSA;
import com.att.halox.common.rsa.HaloXSecurityAgent;
import com.dorrira.OpenCarrierDetector.Carrier;
import com.dorrira.OpenCarrierDetector.CarrierLookup;
import com.dalvarel.MyConveyor.core.Task;
import com.dalvarel.MyConveyor.util.TaskUtils;
import com.dalvarel.YesHttp.core.RequestException;
import com.dalvarel.itool.ItoolUtils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The platform is both the core subclass and the OAuthContext implementation, so the singleton
 * handed to callers is this object itself. Project id, context and language come from the
 * superclass fields that the private constructor sets up.
 */
public class HaloXCommonPlatform extends HaloXCommonCore implements OAuthContext {

	/**
	 * volatile is needed for the double-checked locking in getOAuthContextInstance, so a thread
	 * never sees a half-built instance. It is null before the first successful call and again
	 * after destroyOAuthContext.
	 */
	private static volatile OAuthContext authContext;

	/**
	 * One provider per platform instance; getRemoteTimeProvider returns this same object whatever
	 * context it is given.
	 */
	private final RemoteTimeProvider remoteTimeProvider = new RemoteTimeProviderImpl();

	/**
	 * Stateless adapter: both methods pass the token, client id and secret unchanged to
	 * AuthRequestHelper. loadFN_Revoker returns this one instance on every call.
	 */
	private final FirstNetRevoker firstNetRevoker = new FirstNetRevoker() {
		@Override
		public void revokeAccessToken(String tokenToBeRevoked, String client_id, String client_secret) {
			AuthRequestHelper.revokeAccessToken(tokenToBeRevoked, client_id, client_secret);
		}

		@Override
		public void revokeRefreshToken(String tokenToBeRevoked, String client_id, String client_secret) {
			AuthRequestHelper.revokeRefreshToken(tokenToBeRevoked, client_id, client_secret);
		}
	};

	/**
	 * Private, so the only way to get an instance is getOAuthContextInstance.
	 */
	private HaloXCommonPlatform(Context context, ProjectId pid, XEnv myEnv, XLogger logger, CCLanguage cCLanguage, XConfig xConfig) {
		super(context, pid, myEnv, logger, cCLanguage, xConfig);
	}

	/**
	 * The null checks run on every call, even when an instance already exists, and each failure
	 * throws IllegalArgumentException. Only the first successful call's config is used: a later
	 * call with a different XConfig gets the existing instance, and its project id, environment
	 * and language are ignored until destroyOAuthContext clears the field.
	 */
	public static OAuthContext getOAuthContextInstance(XConfig xConfig) {
		if (null == xConfig) {
			throw new IllegalArgumentException("xConfig is null!");
		}
		xConfig.ConfigContext();
		if (null == xConfig.ConfigProjectId()) {
			throw new IllegalArgumentException("xConfig.ConfigProjectId() is null!");
		}
		if (null == xConfig.appInformation()) {
			throw new IllegalArgumentException("xConfig.appInformation() is null!");
		}

		// The first check skips the lock once the instance exists. The second check, inside the
		// lock, stops two threads that both saw null from each building an instance.
		if (authContext == null) {
			synchronized (HaloXCommonPlatform.class) {
				if (authContext == null) {
					// The app information goes into a shared field before construction, and it is
					// replaced only when a new instance is built.
					haloAppInfor = xConfig.appInformation();

					authContext = new HaloXCommonPlatform(xConfig.ConfigContext(), xConfig.ConfigProjectId(), xConfig.ConfigXEnv(), xConfig.ConfigXLogger(), xConfig.appInformation().getCurrentLanguage(), xConfig);

					// The API version is reported back to the config only when a new instance is
					// created, not on later calls that reuse it.
					APIVersion version = new APIVersion();
					xConfig.RcvHaloXCommonAPIVersion(version);
				}
			}
		}
		return authContext;
	}

	@Override
	public void ChangePasswordFN(ChangePwdBean changePwdBean, FNChangePasswordListener changePwdFNlistener) {
		// A null bean is rejected before the project is looked at, so it gets the null message
		// whatever the project.
		if (changePwdBean == null) {
			throw new IllegalArgumentException("changePwdBean is null in ChangePassword flow");
		}

		// Only MK_HALOE and MK_HALOFN may change a password this way; any other project throws.
		switch (mProjectId) {
			case MK_HALOE:
			case MK_HALOFN:
				AuthRequestHelper.changePassword(changePwdBean, changePwdFNlistener);
				break;
			default:
				throw new IllegalArgumentException("invalid ProjectId in ChangePasswordFN");
		}
	}

	@Override
	public void ChangePasswordMKHaloE(ChangePwdMKHaloE changePwdMKHaloE, MKeChangePasswordListener mKeChangePasswordListener) {
		if (changePwdMKHaloE == null) {
			throw new IllegalArgumentException("changePwdMKHaloE is null in ChangePasswordMKHaloE flow");
		}

		// Only MK_HALOE is accepted; the other projects use ChangePasswordFN or nothing.
		switch (mProjectId) {
			case MK_HALOE:
				AuthRequestHelper.changePasswordMK(changePwdMKHaloE, mKeChangePasswordListener);
				break;
			default:
				throw new IllegalArgumentException("invalid ProjectId in ChangePasswordMKHaloE");
		}

	}

	@Override
	public void CredentialVerifiIdentity(VerifiIdentityRequestBean verifiIdentityRequestBean, VerifiIdentityListener verifiIdentityListener) {

		// Only CCID is accepted. The bean and listener go on unchecked.
		switch (mProjectId) {
			case CCID:
				AuthRequestHelper.verifyIdentity(verifiIdentityRequestBean, verifiIdentityListener);
				break;
			default:
				throw new IllegalArgumentException("invalid ProjectId in CredentialVerifiIdentity");
		}
	}

	@Override
	public void EapAkaDeviceAuthentication(Context context, DeviceAuthsvcRequestBean deviceAuthsvcRequestBean, AuthsvcRequestListener authsvcRequestListener) {
		// Convenience overload with no extra parameters; the four-argument form does all the work.
		EapAkaDeviceAuthentication(context, deviceAuthsvcRequestBean, authsvcRequestListener, null);
	}

	@Override
	public void EapAkaDeviceAuthentication(final Context context, final DeviceAuthsvcRequestBean deviceAuthsvcRequestBean, final AuthsvcRequestListener authsvcRequestListener, Map<String, String> extraParams) {
		// Each case fills in a default policy id only when the caller left it null, so a policy id
		// the caller supplies is never overwritten. MK_HALOC's default differs from the others in
		// the case of its last segment. Any project not listed throws before a request is built.
		switch (mProjectId) {
			case CCID:
				if (null == deviceAuthsvcRequestBean.getPolicyId()) {
					deviceAuthsvcRequestBean.setPolicyId("urn:ibm:security:authentication:asf:EAPAuth");
				}
				break;
			case MK_HALOFN:
				if (null == deviceAuthsvcRequestBean.getPolicyId()) {
					deviceAuthsvcRequestBean.setPolicyId("urn:ibm:security:authentication:asf:EAPAuth");
				}
				break;
			case MK_HALOE:
				if (null == deviceAuthsvcRequestBean.getPolicyId()) {
					deviceAuthsvcRequestBean.setPolicyId("urn:ibm:security:authentication:asf:EAPAuth");
				}
				break;
			case MK_HALOC:
				if (null == deviceAuthsvcRequestBean.getPolicyId()) {
					deviceAuthsvcRequestBean.setPolicyId("urn:ibm:security:authentication:asf:eapAuth");
				}
				break;
			default:
				throw new IllegalArgumentException("invalid ProjectId in DeviceAuthentication");
		}

		// The subclass supplies only the request body. runSvcLogic, tagged with the
		// DeviceAuthentication logic part, drives the rest of the request and reports the result
		// to the listener.
		BaseAuthsvcLogic baseAuthsvcLogic = new BaseAuthsvcLogic() {

			@Override
			public void LoadParameters(JSONObject mInputJSONObject) {
				// The body gets one fixed key and value. A JSONException is logged here, not
				// thrown to the caller.
				try {
					mInputJSONObject.put("testParameter", "testParameter");
				} catch (JSONException e) {
					LogUtils.e("HaloXcommonPlatform", "JSONException in DeviceAuthentication :" + e.getMessage());
				}
			}
		};
		baseAuthsvcLogic.runSvcLogic(context, OAuthContext.LOGIC_PART.DeviceAuthentication, deviceAuthsvcRequestBean, authsvcRequestListener, extraParams);

	}

	@Override
	public void ForgetPwdFNApplyChange(ForgotPasswordBean forgotPasswordBean, ForgotPasswordListener forgotPasswordListener) {
		// Null check only; this path has no project restriction.
		if (forgotPasswordBean == null) {
			throw new IllegalArgumentException("forgotPasswordBean is null in ForgetPwdFNApplyChange flow");
		}
		AuthRequestHelper.forgotPassword(forgotPasswordBean, forgotPasswordListener);
	}

	@Override
	public void ForgetPwdFNSendOTP(SendOTPBean sendOTPBean, FNOTPListener FNOTPlistener) {
		// Null check only; like ForgetPwdFNApplyChange, any project may send the OTP.
		if (sendOTPBean == null) {
			throw new IllegalArgumentException("sendOTPBean is null in ForgetPwdFNOTP flow");
		}
		AuthRequestHelper.sendOtp(sendOTPBean, FNOTPlistener);
	}

	@Override
	public void HaloXResponseTimeLogging(Context context, String eventName, String usrName, long respTime) {
		// The time is turned into a string. For example, respTime 250 and usrName "u1" give the
		// params {respTime="250", usrName="u1"}, which then take the same path as
		// HaloXUniversalEventLogging.
		Map<String, String> talentParams = new HashMap<String, String>();
		talentParams.put("respTime", "" + respTime);
		talentParams.put("usrName", usrName);
		HaloXUniversalEventLogging(context, eventName, talentParams);
	}

	@Override
	public void HaloXUniversalEventLogging(Context context, String eventName, Map<String, String> xTalentParams) {
		// Logging is delegated as is, with no project check or argument check here.
		AuthRequestHelper.doUniversalEventLogging(context, eventName, xTalentParams);
	}

	@Override
	public void LogOut(String access_token) {
		// Overload that logs out with no extra talent parameters.
		LogOut(access_token, null);
	}

	@Override
	public void LogOut(String access_token, Map<String, String> xTalentParams) {
		// The project is checked before the token. Another project therefore throws the project
		// error even when the token is valid, while MK_HALOFN and MK_HALOC throw for a null or
		// empty token.
		switch (mProjectId) {
			case MK_HALOFN:
			case MK_HALOC:
				if (ItoolUtils.isEmpty(access_token)) {
					throw new IllegalArgumentException("access_token is null in LogOut");
				}
				AuthRequestHelper.logoutByAccessToken(access_token, xTalentParams);
				break;
			default:
				throw new IllegalArgumentException("invalid ProjectId in LogOut");
		}
	}

	@Override
	public void LogOut4HaloC(Context context, LogoutRequestBean logoutRequestBean) {
		// Overload that passes null extra parameters.
		LogOut4HaloC(context, logoutRequestBean, null);
	}

	@Override
	public void LogOut4HaloC(Context context, LogoutRequestBean logoutRequestBean, Map<String, String> xTalentParams) {
		// Only MK_HALOC is accepted. The token is read from the bean, so a null bean would fail on
		// that read before any request is sent.
		switch (mProjectId) {
			case MK_HALOC:
				if (ItoolUtils.isEmpty(logoutRequestBean.getAccess_token())) {
					throw new IllegalArgumentException("access_token is null in LogOut");
				}
				AuthRequestHelper.logout(context, logoutRequestBean, xTalentParams);
				break;
			default:
				throw new IllegalArgumentException("invalid ProjectId in LogOut");
		}
	}

	@Override
	public void UpdatePin(UpdatePinRequestBean updatePinRequestBean, UpdatePinMKListener updatePinMKListener) {
		// Only MK_HALOE; the bean is passed on without a null check, unlike UpdatePinFirstNetMK.
		switch (mProjectId) {
			case MK_HALOE:
				AuthRequestHelper.updatePinMK(updatePinRequestBean, updatePinMKListener);
				break;
			default:
				throw new IllegalArgumentException("invalid ProjectId in UpdatePin");
		}
	}

	@Override
	public void UpdatePinFirstNetMK(UpdatePinRequestBean updatePinRequestBean, FNUpdatePinListener FNUpdateListener) {
		// The project check comes first, so a wrong project throws even with a null bean; then a
		// null bean throws for MK_HALOFN.
		if (!ProjectId.MK_HALOFN.equals(mProjectId)) {
			throw new IllegalArgumentException("invalid ProjectId in UpdatePinFirstNetMK");
		}
		if (null == updatePinRequestBean) {
			throw new IllegalArgumentException("UpdatePinRequestBean is null in UpdatePinFirstNetMK");
		}
		AuthRequestHelper.updatePin(updatePinRequestBean, FNUpdateListener);
	}

	@Override
	public void UserRegistration(UserRegistrationBean userRegistrationBean, UserRegistrationListener userRegistrationlistener) {
		// Checked before the switch because switching on a null enum reference throws
		// NullPointerException instead of reaching default. This turns it into the same
		// IllegalArgumentException that an unsupported project gets.
		if (mProjectId == null) {
			throw new IllegalArgumentException("invalid ProjectId in UserRegistration");
		}
		switch (mProjectId) {
			case MK_HALOFN:
			case MK_HALOE:
				AuthRequestHelper.registerUser(userRegistrationBean, userRegistrationlistener);
				break;
			default:
				throw new IllegalArgumentException("invalid ProjectId in UserRegistration");
		}
	}

	@Override
	public void UserRegistrationMKE(UserRegistrationMKBean userRegistrationMKBean, UserRegistrationListener userRegistrationlistener) {
		// Same guard and same MK_HALOFN/MK_HALOE rule as UserRegistration, but the MK registration
		// bean goes to registerUserMK.
		if (mProjectId == null) {
			throw new IllegalArgumentException("invalid ProjectId in UserRegistrationMKE");
		}
		switch (mProjectId) {
			case MK_HALOFN:
			case MK_HALOE:
				AuthRequestHelper.registerUserMK(userRegistrationMKBean, userRegistrationlistener);
				break;
			default:
				throw new IllegalArgumentException("invalid ProjectId in UserRegistrationMKE");
		}
	}

	@Override
	public void XID_PassWordAuthentication(Context context, final AaidPwdAuthsvcRequestBean aaidPwdAuthsvcRequestBean, AuthsvcRequestListener authsvcRequestListener) {
		// Overload with null extra params.
		XID_PassWordAuthentication(context, aaidPwdAuthsvcRequestBean, authsvcRequestListener, null);
	}

	@Override
	public void XID_PassWordAuthentication(Context context, final AaidPwdAuthsvcRequestBean aaidPwdAuthsvcRequestBean, AuthsvcRequestListener authsvcRequestListener, Map<String, String> extraParams) {

		// A default policy id is filled in only when the bean has none, and projects outside the
		// listed cases throw.
		switch (mProjectId) {
			case CCID:
				if (null == aaidPwdAuthsvcRequestBean.getPolicyId()) {
					aaidPwdAuthsvcRequestBean.setPolicyId("urn:ibm:security:authentication:asf:eapPassAuth");
				}
				break;
			case MK_HALOFN:
				if (null == aaidPwdAuthsvcRequestBean.getPolicyId()) {
					aaidPwdAuthsvcRequestBean.setPolicyId("urn:ibm:security:authentication:asf:eapPassAuth");
				}
				break;
			case MK_HALOE:
				if (null == aaidPwdAuthsvcRequestBean.getPolicyId()) {
					aaidPwdAuthsvcRequestBean.setPolicyId("urn:ibm:security:authentication:asf:eapPassAuth");
				}
			case MK_HALOC:
				if (null == aaidPwdAuthsvcRequestBean.getPolicyId()) {
					aaidPwdAuthsvcRequestBean.setPolicyId("urn:ibm:security:authentication:asf:passAuth");
				}
				break;
			default:
				throw new IllegalArgumentException("invalid ProjectId in AAIDPassWDAuthentication");
		}

		// Forced to fragment on every call, replacing any response mode the caller set.
		aaidPwdAuthsvcRequestBean.setResponse_mode("fragment");

		// The body is built when runSvcLogic asks for it, so it reads the bean's values at that
		// point, not at the time of this call.
		BaseAuthsvcLogic baseAuthsvcLogic = new BaseAuthsvcLogic() {

			@Override
			public void LoadParameters(JSONObject mInputJSONObject) {
				try {
					// userID and password are written first, then each extra post param whose key
					// and value are both non-empty. Because JSONObject.put replaces, an extra
					// param named userID or password overrides the values above. For example,
					// extras {a=1, ""=x, b=""} add only a.
					mInputJSONObject.put("userID", aaidPwdAuthsvcRequestBean.getUserID());
					mInputJSONObject.put("password", aaidPwdAuthsvcRequestBean.getPassword());
					Map<String, String> exMap = aaidPwdAuthsvcRequestBean.getExtraPostParams();
					if(exMap != null && !exMap.isEmpty()){
						Set<String> keys = exMap.keySet();
						for(String ctKey : keys){
							if(ItoolUtils.isEmpty(ctKey)){
								continue;
							}
							String ctVal = exMap.get(ctKey);
							if(ItoolUtils.isEmpty(ctVal)){
								continue;
							}

							mInputJSONObject.put(ctKey, ctVal);
						}
					}

				} catch (JSONException e) {
					LogUtils.e("JSONException", e.getMessage());
				}

			}
		};
		baseAuthsvcLogic.runSvcLogic(context, OAuthContext.LOGIC_PART.AAIDPassWDAuthentication, aaidPwdAuthsvcRequestBean, authsvcRequestListener, extraParams);
	}

	@Override
	public void XID_PinAuthentication(Context context, final XID_PinAuthsvcRequestBean xID_PinAuthsvcRequestBean, AuthsvcRequestListener authsvcRequestlistener) {
		XID_PinAuthentication(context, xID_PinAuthsvcRequestBean, authsvcRequestlistener, null);
	}

	@Override
	public void XID_PinAuthentication(Context context, final XID_PinAuthsvcRequestBean xID_PinAuthsvcRequestBean, AuthsvcRequestListener authsvcRequestlistener, Map<String, String> extraParams) {

		// Only CCID, MK_HALOFN and MK_HALOE are accepted here; MK_HALOC throws, unlike in the
		// password flow. Each gets a default policy id when none is set.
		switch (mProjectId) {
			case CCID:
				if (null == xID_PinAuthsvcRequestBean.getPolicyId()) {
					xID_PinAuthsvcRequestBean.setPolicyId("urn:ibm:security:authentication:asf:eapPassAuth");
				}
				break;
			case MK_HALOFN:
				if (null == xID_PinAuthsvcRequestBean.getPolicyId()) {
					xID_PinAuthsvcRequestBean.setPolicyId("urn:ibm:security:authentication:asf:eapPassAuth");
				}
				break;
			case MK_HALOE:
				if (null == xID_PinAuthsvcRequestBean.getPolicyId()) {
					xID_PinAuthsvcRequestBean.setPolicyId("urn:ibm:security:authentication:asf:eapPassAuth");
				}
				break;
			default:
				throw new IllegalArgumentException("invalid ProjectId in xIDPinAuthentication");
		}

		// Like the password flow, the response mode is always overwritten with fragment.
		xID_PinAuthsvcRequestBean.setResponse_mode("fragment");

		BaseAuthsvcLogic baseAuthsvcLogic = new BaseAuthsvcLogic() {

			@Override
			public void LoadParameters(JSONObject mInputJSONObject) {
				try {
					// Only the user id and the PIN go into the body; this flow has no extra post
					// params.
					mInputJSONObject.put("userID", xID_PinAuthsvcRequestBean.getUserID());
					mInputJSONObject.put("mkPIN", xID_PinAuthsvcRequestBean.getMkPIN());
				} catch (JSONException e) {
					LogUtils.e("JSONException in XIDPinAuthentication", e.getMessage());
				}
			}
		};
		baseAuthsvcLogic.runSvcLogic(context, OAuthContext.LOGIC_PART.XID_PinAuthentication, xID_PinAuthsvcRequestBean, authsvcRequestlistener, extraParams);
	}

	@Override
	public void certEapIdPwdAuthHaloE(Activity context, CertEapPasswordAuthBean certEapPasswordAuthBean, WebViewResponseListener WebViewListener) {
		// MK_HALOE only. This variant reports through a WebView listener; the NoWV variant below
		// reports through a WebResponseCallBack.
		switch (mProjectId) {
			case MK_HALOE:
				AuthRequestHelper.startCertEapPasswordAuthForWebView(context, certEapPasswordAuthBean, WebViewListener);
				break;
			default:
				throw new IllegalArgumentException("invalid ProjectId in certEapIdPwdAuthHaloE");
		}
	}

	@Override
	public void certEapIdPwdAuthHaloENoWV(Activity context, CertEapPasswordAuthBean certEapPasswordAuthBean, WebResponseCallBack webResponseCallBack) {
		// Same project rule as the WebView variant, but it starts the flow with a plain callback.
		switch (mProjectId) {
			case MK_HALOE:
				AuthRequestHelper.startCertEapPasswordAuth(context, certEapPasswordAuthBean, webResponseCallBack);
				break;
			default:
				throw new IllegalArgumentException("invalid ProjectId in certEapIdPwdAuthHaloE");
		}
	}

	@Override
	public void certIDPwdAuthenticationHaloE(Activity context, CertPasswordAuthBean certPasswordAuthBean, WebViewResponseListener responseListener) {
		// Accepted for MK_HALOE and MK_HALOC; results come through the WebView listener.
		switch (mProjectId) {
			case MK_HALOE:
			case MK_HALOC:
				AuthRequestHelper.startCertPasswordAuthForWebView(context, certPasswordAuthBean, responseListener);
				break;
			default:
				throw new IllegalArgumentException("invalid ProjectId in certIDPwdAuthenticationHaloE");
		}
	}

	@Override
	public void certIDPwdAuthenticationHaloENoWV(Activity context, CertPasswordAuthBean certPasswordAuthBean, WebResponseCallBack responseCallBack) {
		// Same projects as the WebView variant, reported through a callback.
		switch (mProjectId) {
			case MK_HALOE:
			case MK_HALOC:
				AuthRequestHelper.startCertPasswordAuth(context, certPasswordAuthBean, responseCallBack);
				break;
			default:
				throw new IllegalArgumentException("invalid ProjectId in certIDPwdAuthenticationHaloE");
		}
	}

	@Override
	public void checkConsent(Context context, AppConsentInfoBean appConsentInfoBean, ConsentInfoResponseListener checkConsentListener) {
		// MK_HALOFN only. The project is checked before the bean, and the listener is not checked.
		if (!ProjectId.MK_HALOFN.equals(mProjectId)) {
			throw new IllegalArgumentException("invalid ProjectId in CheckConsentFirstNetMK");
		}
		if (null == appConsentInfoBean) {
			throw new IllegalArgumentException("appConsentListBean is null in checkConsent");
		}
		AuthRequestHelper.checkConsentApp(context, appConsentInfoBean, checkConsentListener);
	}

	@Override
	public void consentRequestPermissionResponse(Context context, AppConsentPermissionBean appConsentPermissionBean, ConsentPermissionResponseListener consentPermissionListener) {
		// Same order of checks as checkConsent: the project first, then a null bean.
		if (!ProjectId.MK_HALOFN.equals(mProjectId)) {
			throw new IllegalArgumentException("invalid ProjectId in CheckConsentFirstNetMK");
		}
		if (null == appConsentPermissionBean) {
			throw new IllegalArgumentException("appConsentListBean is null in checkConsent");
		}
		AuthRequestHelper.sendConsentPermission(context, appConsentPermissionBean, consentPermissionListener);
	}

	@Override
	public void consentedAppPermissionList(Context context, String access_token, ConsentedAppResponseListener consentedAppListener) {
		// Only a null token is rejected here; an empty string is passed on.
		if (!ProjectId.MK_HALOFN.equals(mProjectId)) {
			throw new IllegalArgumentException("invalid ProjectId in CheckConsentFirstNetMK");
		}
		if (null == access_token) {
			throw new IllegalArgumentException("accessToken is null in checkConsent");
		}
		AuthRequestHelper.getConsentedAppList(context, access_token, consentedAppListener);
	}

	@Override
	public void destroyOAuthContext() {
		// Clearing the shared field first means any later getOAuthContextInstance builds a new
		// instance, even while the cleanup below is running.
		authContext = null;
		// Plugins are torn down only for the smart-device release; other releases skip straight to
		// onCleanApp.
		if (ReleaseID.DROID_SMART_DEVICE.equals(SdkConfiguration.make_Release)) {
			HaloXPluginManagerImpl.getInstance(mContext).destroyPlugin(mContext);
		}
		onCleanApp();
	}

	@Override
	public BiometricUtility getBiometricUtility(Activity context, BiometricResponseListener biometricResponseListener) {

		// A new BiometricUtility is created on each call, bound to the given activity and
		// listener.
		return new BiometricUtility(context, biometricResponseListener);
	}

	@Override
	public HaloXRemoteConfig getHaloXRemoteConfig(Context context) {
		// Delegates to the remote-config singleton for the given context.
		return HaloXRemoteConfigImpl.getInstance(context);
	}

	@Override
	public void getMCC_MNC(Context context, String phoneNumber, ResponseListener responseListener) {
		// A null context throws before the device type is read.
		if (null == context) {
			throw new IllegalArgumentException("context is null in isDeviceSupport!");
		}

		DeviceType mCurrentDeviceType = DeviceType.getDeviceType(context);
		// Only MK_HALOE on a mobile or tablet reaches the lookup. Inside MK_HALOE the break sits
		// in the if, so any other device type falls into default and throws the project error.
		switch (mProjectId) {
			case MK_HALOE:
				if (DeviceType.MOBILE.equals(mCurrentDeviceType) || DeviceType.TABLET.equals(mCurrentDeviceType)) {

					String local_mcc_mnc = HaloXUtils.getMCC_MNC(phoneNumber);
					// An empty or null lookup result goes to onFailure with an empty string, not
					// to an exception.
					if (ItoolUtils.isEmpty(local_mcc_mnc)) {
						responseListener.onFailure("");
					} else {
						// The result is split into its first three and next three characters. For
						// example, "123456" gives "123" and "456", and anything after the sixth
						// character is ignored. A non-empty result shorter than six characters
						// would make substring throw.
						responseListener.onSuccess(local_mcc_mnc.substring(0, 3), local_mcc_mnc.substring(3, 6));
					}
					break;
				}
			default:
				throw new IllegalArgumentException("invalid ProjectId in getMCC_MNC");
		}

	}

	@Override
	public CorePINHelper getPINHelper(Context context, String mPin) {
		// Delegates to the helper's getInstance with the context and PIN.
		return CorePINHelper.getInstance(context, mPin);
	}

	@Override
	public void getPendingPushData(Context context, final String clientId, String accessToken, PendingPushListener listener, Map<String, String> params) {
		// MK_HALOE only. The access token, listener and params are forwarded.
		if (!ProjectId.MK_HALOE.equals(mProjectId)) {
			throw new IllegalArgumentException("invalid ProjectId in getPendingPushData");
		}
		AuthRequestHelper.getPendingPush(context, accessToken, null, listener, params);
	}

	@Override
	public RemoteTimeProvider getRemoteTimeProvider(Context context) {
		// The context is not used; every call gets the provider made with this instance.
		return remoteTimeProvider;
	}

	@Override
	public void getSecret(Context context, SecretKeyBean secretKeyBean, SecretKeyListener secretKeyListener) {
		// MK_HALOE only; any other project throws.
		switch (mProjectId) {
			case MK_HALOE:
				AuthRequestHelper.fetchSecretKey(context, secretKeyBean, secretKeyListener);
				break;
			default:
				throw new IllegalArgumentException("invalid ProjectId in getTOTP");
		}
	}

	@Override
	public HaloXRSA getSecurityProvider(Context context) {
		// Delegates to the security agent's getHaloXRSAInstance for the given context.
		return HaloXSecurityAgent.getHaloXRSAInstance(context);
	}

	@Override
	public void getSnapToken(Context context, DeviceAuthsvcRequestBean deviceAuthsvcRequestBean, SnapApiRequestBean snapApiRequestBean, AuthsvcRequestListener authsvcRequestListener) {
		// Overload with null extra params.
		getSnapToken(context, deviceAuthsvcRequestBean, snapApiRequestBean, authsvcRequestListener, null);
	}

	/**
	 * Sends the SNAP request only over cellular. If the active network is already cellular it
	 * sends at once; otherwise it asks for a cellular network and binds the process to it. A SIM
	 * that is not ready, a network that never arrives, or a failed bind all reach the listener as
	 * error code 101. Any exception reaches onFailed(null), so listeners must handle a null error.
	 */
	@SuppressLint("MissingPermission")
	@Override
	public void getSnapToken(final Context context, final DeviceAuthsvcRequestBean deviceAuthsvcRequestBean, final SnapApiRequestBean snapApiRequestBean, final AuthsvcRequestListener authsvcRequestListener, final Map<String, String> extraParams) {
		if (null == context) {
			throw new IllegalArgumentException("context is null in sampleSnapApi!");
		}

		try {
			// Without a ready SIM, no network request is made; the call goes straight to the 101
			// failure below.
			if (HaloXUtils.isSIMReady(context)) {
				final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				// The request asks for an internet-capable cellular transport. It is only used
				// when the current active network is not cellular.
				NetworkRequest.Builder networkRequestBuilder = new NetworkRequest.Builder();
				networkRequestBuilder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
				networkRequestBuilder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
				final NetworkRequest networkRequest = networkRequestBuilder.build();
				Network network = connectivityManager.getActiveNetwork();
				// A null active network counts as not cellular, so it takes the request-and-bind
				// path.
				boolean hasCellular = network != null && connectivityManager.getNetworkCapabilities(network).hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
				if (hasCellular) {
					submitSnapRequest(context, deviceAuthsvcRequestBean, snapApiRequestBean, authsvcRequestListener, extraParams);
				} else {
					// onAvailable binds the whole process to the new network, so the SNAP HTTP
					// call that follows goes over cellular. onUnavailable reports the same 101
					// error as the other no-cellular paths.
					ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
						@Override
						public void onAvailable(Network network) {
							connectivityManager.bindProcessToNetwork(network);
							submitSnapRequest(context, deviceAuthsvcRequestBean, snapApiRequestBean, authsvcRequestListener, extraParams);
						}

						@Override
						public void onUnavailable() {
							LogUtils.e(getClass().getSimpleName(), "could not bind to cellular for SNAP calls");
							AuthsvcError authsvcError = new AuthsvcError();
							authsvcError.setError_code("101");
							authsvcError.setError_description("No Cellular Network available");
							authsvcRequestListener.onFailed(authsvcError);
						}
					};
					// The callback stays registered until the scheduled task below unregisters it.
					connectivityManager.requestNetwork(networkRequest, callback);
					// A single-thread scheduler owns the timeout and the cleanup, and shutting it
					// down ends its thread.
					final ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
					// After 7 seconds this checks where the process is bound. For example, if the
					// network is available at 2 s, the request goes out then, the check at 7 s
					// sees cellular, and the binding is released at 67 s. If nothing is bound by 7
					// s, the process is unbound and the callback is unregistered at once, and 101
					// is reported.
					service.schedule(new Runnable() {
						@Override
						public void run() {
							Network network = connectivityManager.getBoundNetworkForProcess();
							boolean hasCellularAfterwards = network != null && connectivityManager.getNetworkCapabilities(network).hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
							if (hasCellularAfterwards) {
								// Keeps the cellular binding for 60 more seconds so the SNAP
								// exchange can finish, then restores the default network and frees
								// the callback and the thread.
								service.schedule(new Runnable() {
									@Override
									public void run() {
										connectivityManager.bindProcessToNetwork(null);
										connectivityManager.unregisterNetworkCallback(callback);
										service.shutdown();
									}
								}, 60, TimeUnit.SECONDS);
							} else {
								connectivityManager.bindProcessToNetwork(null);
								connectivityManager.unregisterNetworkCallback(callback);
								service.shutdown();
								LogUtils.e(getClass().getSimpleName(), "could not bind to cellular for SNAP calls");
								AuthsvcError authsvcError = new AuthsvcError();
								authsvcError.setError_code("101");
								authsvcError.setError_description("No Cellular Network available");
								authsvcRequestListener.onFailed(authsvcError);
							}
						}
					}, 7, TimeUnit.SECONDS);
				}
			} else {
				// Reached when the SIM is not ready.
				LogUtils.e(getClass().getSimpleName(), "cellular network not available for SNAP calls");
				AuthsvcError authsvcError = new AuthsvcError();
				authsvcError.setError_code("101");
				authsvcError.setError_description("No Cellular Network available");
				authsvcRequestListener.onFailed(authsvcError);
			}

		} catch (Exception e) {
			// Any exception, such as one from a system service or a capability lookup, ends here
			// with a null error passed to onFailed.
			LogUtils.e(getClass().getSimpleName(), "exception invoking SNAP: " + e.getMessage());
			authsvcRequestListener.onFailed(null);
		}
	}

	private void submitSnapRequest(final Context context, final DeviceAuthsvcRequestBean deviceAuthsvcRequestBean, final SnapApiRequestBean snapApiRequestBean, final AuthsvcRequestListener authsvcRequestListener, final Map<String, String> extraParams) {
		// The SNAP result is handed on differently by project: raw to MK_HALOE, as JSON to
		// MK_HALOFN, and to device authentication for every other project.
		AuthRequestHelper.sendSnapApi(context, deviceAuthsvcRequestBean, snapApiRequestBean, new SnapApiListener() {
			@Override
			public void onFailure(Object error) {
				yeslog.d(">>SnapAPI Failure");
				// The failure object must be a RequestException, or the cast throws. Its message
				// becomes the full failed response.
				RequestException requestException = (RequestException) error;
				AuthsvcError authsvcError = new AuthsvcError();
				authsvcError.setFullFailedResponse(requestException.getMessage());
				authsvcRequestListener.onFailed(authsvcError);
			}

			@Override
			public void onSuccess(SnapApiResponseBean responseBean) {
				LogUtils.i(getClass().getSimpleName(), "Snap call success");
				// For MK_HALOE the listener must really be a SnapRequestListener, or this cast
				// throws ClassCastException; it gets the response bean unchanged.
				if (ProjectId.MK_HALOE.equals(mProjectId)) {
					SnapRequestListener listener = (SnapRequestListener) authsvcRequestListener;
					listener.onSuccess(responseBean);
				} else if (ProjectId.MK_HALOFN.equals(mProjectId)) {
					yeslog.d(">>SnapAPI Success");
					// For MK_HALOFN the status, nonce and data are packed into a JSON object, and
					// its string form becomes the full success response.
					JSONObject responseJSON = new JSONObject();
					try {
						responseJSON.put("status", responseBean.getStatus());
						responseJSON.put("nonce", responseBean.getNonce());
						responseJSON.put("data", responseBean.getData());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Success is reported only when at least one field made it into the JSON.
					if (responseJSON.length() != 0) {
						AuthsvcResponse authsvcResponse = new AuthsvcResponse();
						authsvcResponse.setFullSuccessResponse(responseJSON.toString());
						authsvcRequestListener.onSuccess(authsvcResponse);
					}
				} else {
					// Other projects: authenticate the device with the SNAP token
					deviceAuthsvcRequestBean.setMspToken(responseBean.getData());
					// The EAP token is cleared so the next authentication carries only the
					// SNAP-derived token. That call applies its own project policy defaults, and
					// any project it does not list throws inside this callback.
					deviceAuthsvcRequestBean.setEapToken(null);
					EapAkaDeviceAuthentication(context, deviceAuthsvcRequestBean, authsvcRequestListener, extraParams);
				}
			}
		});
	}

	@Override
	public void getTOTP(Context context, final TotpBean totpBean, final TotpListener totpListener) {
		// MK_HALOE only. The code is made on a background task, so the listener is called off the
		// calling thread.
		switch (mProjectId) {
			case MK_HALOE:
				TaskUtils.execute(new Task() {
					@Override
					public void onTask() {
						try {
							// On success the listener gets the code, and the return skips the
							// failure handlers.
							String totp = TOTPHelper.generateOTP(totpBean);
							totpListener.onSuccess(totp);
							return;
						} catch (Base32.DecodingException e) {
							yeslog.e(Base32.DecodingException.class.getName() + e.getMessage());
							totpListener.onFailure(e);
						} catch (NoSuchAlgorithmException e) {
							yeslog.e("NoSuchAlgorithmException" + ":===<" + e.getMessage());
							totpListener.onFailure(e);
						} catch (InvalidKeyException e) {
							yeslog.e("InvalidKeyException" + ":===<" + e.getMessage());
							totpListener.onFailure(e);
						}
					}
				});
				break;

			default:
				throw new IllegalArgumentException("invalid ProjectId in getTOTP");
		}
	}

	@Override
	public boolean isCarrierSupport(Context context, String imsiOfCurrentSim) {
		boolean isCarrierSupport = false;
		// A null, empty or shorter-than-six IMSI gives false, because the lookup key is the first
		// six characters. For example, "123456789012345" is looked up as "123456".
		if (ItoolUtils.isEmpty(imsiOfCurrentSim) || imsiOfCurrentSim.length() < 6) {
			return false;
		}
		if (context == null) {
			return false;
		}
		// CCID accepts any carrier the lookup recognises; a null lookup means not supported.
		if (ProjectId.CCID.equals(mProjectId)) {
			if (new CarrierLookup().lookupCarrier(imsiOfCurrentSim.substring(0, 6)) != null) {
				return true;
			} else {
				return isCarrierSupport;
			}
		}
		// Every other project is supported only when the lookup returns that one Carrier constant.
		Carrier carrier = new CarrierLookup().lookupCarrier(imsiOfCurrentSim.substring(0, 6));
		return Carrier.US_ATT.equals(carrier);
	}

	@Override
	public boolean isDeviceSupport(Context context, String imsiOfCurrentSim) {

		// A null context throws here, whereas isCarrierSupport returns false for one.
		if (null == context) {
			throw new IllegalArgumentException("context is null in isDeviceSupport!");
		}

		boolean isDeviceSupported = false;
		DeviceType mCurrentDeviceType = DeviceType.getDeviceType(context);
		// CCID accepts mobiles only. MK_HALOFN accepts a mobile or tablet and then defers to
		// isFNDevice with the IMSI. Every other project returns false instead of throwing.
		switch (mProjectId) {
			case CCID:
				if (DeviceType.MOBILE.equals(mCurrentDeviceType)) {
					return true;
				} else {
					return isDeviceSupported;
				}
			case MK_HALOFN:
				if (DeviceType.MOBILE.equals(mCurrentDeviceType) || DeviceType.TABLET.equals(mCurrentDeviceType)) {
					return HaloXUtils.isFNDevice(context, imsiOfCurrentSim);
				} else {
					return false;
				}
			default:
				return isDeviceSupported;
		}
	}

	@Override
	public void loadAccessTokenByCode(Context context, String code, ClientAppInforBean appInfor, AccessTokenResponse tokenResponse) {
		// Overload with null talent params.
		loadAccessTokenByCode(context, code, appInfor, tokenResponse, null);
	}

	@Override
	public void loadAccessTokenByCode(Context context, String code, ClientAppInforBean appInfor, AccessTokenResponse tokenResponse, Map<String, String> xTalentParams) {
		// The four listed projects share the same checks; any other project throws.
		switch (mProjectId) {
			case CCID:
			case MK_HALOFN:
			case MK_HALOE:
			case MK_HALOC:
				// A null appInfor or tokenResponse is logged and the call returns with no
				// callback. A null code throws, but only after those two checks, so a null
				// appInfor together with a null code returns quietly.
				if (appInfor == null) {
					LogUtils.e(getClass().getSimpleName(), "appInforBean is null in loadAccessToken!");
					return;
				}
				if (tokenResponse == null) {
					LogUtils.e(getClass().getSimpleName(), "tokenResponse is null in loadAccessToken!");
					return;
				}

				if (null == code) {
					throw new IllegalArgumentException("appInforBean.getCode() is null.");
				}
				AuthRequestHelper.loadAccessTokenByCode(context, code, appInfor, tokenResponse, xTalentParams);
				break;
			default:
				throw new IllegalArgumentException("invalid ProjectId in loadAccessTokenByCode");
		}
	}

	@Override
	public void loadAccessTokenByCodeCertOAuth(Activity context, CertOAuthInfoBean caInfoBean, WebViewResponseListener webViewResponseListener) {
		// Overload with null talent params.
		loadAccessTokenByCodeCertOAuth(context, caInfoBean, webViewResponseListener, null);
	}

	@Override
	public void loadAccessTokenByCodeCertOAuth(Activity context, CertOAuthInfoBean caInfoBean, WebViewResponseListener webViewResponseListener, Map<String, String> xTalentParams) {
		// MK_HALOE only; results come through the WebView listener.
		switch (mProjectId) {
			case MK_HALOE:
				AuthRequestHelper.loadCertOAuthLoginForWebView(context, caInfoBean, webViewResponseListener, xTalentParams);
				break;
			default:
				throw new IllegalArgumentException("invalid ProjectId in loadAccessTokenByCodeCertOAuth");
		}
	}

	@Override
	public void loadAccessTokenByCodeCertOAuthNoWV(Activity context, CertOAuthInfoBean certOAuthInfoBean, WebResponseCallBack webResponseCallBack, Map<String, String> xTalentParams) {
		// MK_HALOE only; the same login, reported through a callback.
		switch (mProjectId) {
			case MK_HALOE:
				AuthRequestHelper.loadCertOAuthLogin(context, certOAuthInfoBean, webResponseCallBack, xTalentParams);
				break;
			default:
				throw new IllegalArgumentException("invalid ProjectId in loadAccessTokenByCodeCertOAuth");
		}
	}

	@Override
	public void loadAccessTokenByIPW(String userid, String password, String clientID, String clientSecret, AccessTokenResponse accessTokenResponse) {

		// There is no project check. An empty user id or password, or a null listener, is logged
		// and dropped with no callback. The client id and secret are passed on unchecked.
		if (ItoolUtils.isEmpty(userid) || ItoolUtils.isEmpty(password) || accessTokenResponse == null) {

			LogUtils.e(getClass().getSimpleName(), "userid or passwd or accessTokenResponse or accessTokenConfiguration is null in loadAccessTokenByIPW!");
			return;
		} else {
			AuthRequestHelper.loadAccessTokenByPassword(userid, password, clientID, clientSecret, accessTokenResponse);
		}
	}

	@Override
	public void loadAccessTokenByRTCertOAuth(Activity context, CertOAuthATforRTBean certOAuthForRTBean,
	                                         WebViewResponseListener webViewResponseListener) {
		// MK_HALOE only; this refreshes with a certificate and reports through the WebView
		// listener.
		switch (mProjectId) {
			case MK_HALOE:
				AuthRequestHelper.loadAccessTokenByCertForRtWebView(context, certOAuthForRTBean, webViewResponseListener);
				break;
			default:
				throw new IllegalArgumentException("invalid ProjectId in loadAccessTokenByRTCertOAuth");
		}
	}

	@Override
	public void loadAccessTokenByRTCertOAuthNoWV(Activity context, CertOAuthATforRTBean certOAuthForRTBean, WebResponseCallBack webResponseCallBack) {
		// MK_HALOE only; the callback variant of the certificate refresh.
		switch (mProjectId) {
			case MK_HALOE:
				AuthRequestHelper.loadAccessTokenByCertForRt(context, certOAuthForRTBean, webResponseCallBack);
				break;
			default:
				throw new IllegalArgumentException("invalid ProjectId in loadAccessTokenByRTCertOAuth");
		}
	}

	@Override
	public void loadAccessTokenByRefreshToken(Context context, AccessTokenByRTBean accessTokenByRTBean, AccessTokenResponse accessTokenResponse) {
		// Overload with null talent params.
		loadAccessTokenByRefreshToken(context, accessTokenByRTBean, accessTokenResponse, null);
	}

	@Override
	public void loadAccessTokenByRefreshToken(Context context, AccessTokenByRTBean accessTokenByRTBean,
	                                          AccessTokenResponse accessTokenResponse, Map<String, String> xTalentParams) {

		// These checks run before the project switch. A missing refresh token or client id, or a
		// null listener, throws whatever the project.
		if (accessTokenResponse == null || ItoolUtils.isEmpty(accessTokenByRTBean.getRefreshToken()) || ItoolUtils.isEmpty(accessTokenByRTBean.getClient_id())) {
			throw new IllegalArgumentException("refreshToken, client_id, client_secret,or accessTokenResponse may null!");
		}

		// Only CCID also needs a client secret. The three MK projects accept a missing secret, and
		// any other project throws.
		switch (mProjectId) {
			case CCID:
				if (ItoolUtils.isEmpty(accessTokenByRTBean.getClient_secret())) {
					throw new IllegalArgumentException("refreshToken, client_id, client_secret,or accessTokenResponse may null !");
				}
				break;
			case MK_HALOFN:
				break;
			case MK_HALOE:
				break;
			case MK_HALOC:
				break;
			default:
				throw new IllegalArgumentException("invalid ProjectId in loadAccessToken by refreshToken");
		}

		AuthRequestHelper.refreshAccessToken(context, accessTokenByRTBean, accessTokenResponse, xTalentParams);

	}

	@Override
	public void loadAuthorizationCode(String access_token, ClientAppInforBean clientAppInforBean, AuthorizeResponse authorizeResponse) {
		// Overload with null talent params.
		loadAuthorizationCode(access_token, clientAppInforBean, authorizeResponse, null);
	}

	@Override
	public void loadAuthorizationCode(String access_token, ClientAppInforBean clientAppInforBean, AuthorizeResponse authorizeResponse, Map<String, String> xTalentParams) {

		// CCID and MK_HALOFN only. Empty or null inputs are logged and the call returns with no
		// callback.
		switch (mProjectId) {
			case CCID:
			case MK_HALOFN:
				if (ItoolUtils.isEmpty(access_token) || authorizeResponse == null || clientAppInforBean == null) {
					LogUtils.e(getClass().getSimpleName(), "access_token or authorizeResponse or clientConfiguration is null in loadAuthorizationCodeByAccessToken!");
					return;
				}
				// The response type is overwritten with just CODE, replacing whatever the caller
				// set on the bean.
				clientAppInforBean.setResponse_type(new ResponseType[]{ResponseType.ResponseType_CODE});
				AuthRequestHelper.loadAuthorizationCode(access_token, authorizeResponse, clientAppInforBean, xTalentParams);
				break;
			default:
				throw new IllegalArgumentException("invalid ProjectId in loadAuthorizationCodeByAccessToken");
		}

	}

	@Override
	public void loadCodebyTokenauthenticator(Context context, final String atsToken, final String refreshToken, final AaidPwdAuthsvcRequestBean requestBean, AuthsvcRequestListener authsvcRequestListener) {
		// Overload with null extra params.
		loadCodebyTokenauthenticator(context, atsToken, refreshToken, requestBean, authsvcRequestListener, null);
	}

	@Override
	public void loadCodebyTokenauthenticator(Context context, final String atsToken, final String refreshToken, final AaidPwdAuthsvcRequestBean requestBean, AuthsvcRequestListener authsvcRequestListener, Map<String, String> extraParams) {

		// The switch only gates the project; all four listed projects share the same path below.
		switch (mProjectId) {
			case CCID:
			case MK_HALOFN:
			case MK_HALOE:
			case MK_HALOC:
				break;
			default:
				throw new IllegalArgumentException("invalid ProjectId in loadCodebyTokenauthenticator");
		}

		// The token-authenticator policy is the default only when the caller left the policy id
		// null.
		if (null == requestBean.getPolicyId()) {
			requestBean.setPolicyId("urn:ibm:security:authentication:asf:tokenAuthenticator");
		}

		requestBean.setResponse_mode("fragment");

		BaseAuthsvcLogic baseAuthsvcLogic = new BaseAuthsvcLogic() {

			@Override
			public void LoadParameters(JSONObject mInputJSONObject) {
				try {
					if (!ItoolUtils.isEmpty(requestBean.getClient_id())) {
						mInputJSONObject.put("clientID", requestBean.getClient_id());
					}
					if (!ItoolUtils.isEmpty(refreshToken)) {
						mInputJSONObject.put("refreshToken", refreshToken);
					}
					if (!ItoolUtils.isEmpty(atsToken)) {
						mInputJSONObject.put("atsToken", atsToken);
					}
				} catch (JSONException e) {
					LogUtils.e("JSONException in loadCodebyTokenauthenticator", e.getMessage());
				}
			}
		};
		baseAuthsvcLogic.runSvcLogic(context, OAuthContext.LOGIC_PART.AAIDPassWDAuthentication, requestBean, authsvcRequestListener, extraParams);
	}

	@Override
	public void loadEapAkaToken(Context context, EapAkaTokenListener eapAkaTokenListener, EapAkaSIM eapAkaSIM, String imsi, String deviceId) {
		// Without package names to query, the token logic gets null and a subscription id of 0.
		EapAkaTokenManager.launchEapAkaTokenLogic(context, eapAkaTokenListener, eapAkaSIM, imsi, deviceId, null, 0);
	}

	@Override
	public void loadEapAkaToken(Context context, EapAkaTokenListener eapAkaTokenListener, EapAkaSIM eapAkaSIM, String imsi, String deviceId, String[] packageNames, int subscriptionId) {
		// Passes every argument unchanged to the token manager.
		EapAkaTokenManager.launchEapAkaTokenLogic(context, eapAkaTokenListener, eapAkaSIM, imsi, deviceId, packageNames, subscriptionId);
	}

	@Override
	public FirstNetRevoker loadFN_Revoker() {
		// Returns the same revoker for the life of this instance.
		return firstNetRevoker;
	}

	@Override
	public void loadFirstNet_IDPs(String clientId, IDPsResponse idpsResponse) {
		// Restricted to MK_HALOFN. A null listener is rejected, but clientId is passed on
		// unchecked.
		if (!ProjectId.MK_HALOFN.equals(mProjectId)) {
			throw new IllegalArgumentException("invalid ProjectId in loadFirstNet_IDPs");
		}
		if (null == idpsResponse) {
			throw new IllegalArgumentException("iDPsResponse is null in loadFN_IDPs");
		}
		AuthRequestHelper.fetchIdps(clientId, idpsResponse);
	}

	@Override
	public void loadGlobalHaloXSessions(final Context context, final String credential, final GlobalSessionListener globalSessionListener) {
		// The listener is stored in a static field before the broadcast, so a reply that reaches
		// ReceiveDeviceSessions can find it. A later call replaces it.
		ReceiveDeviceSessions.setGlobalSessionListener(globalSessionListener);
		Intent intent = new Intent("com.att.halox.common.DefaultBroadCastReceiver");
		// Includes stopped packages, so receivers in apps that have not been launched still get
		// the broadcast.
		intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		intent.putExtra("MY_CREDENTIAL", credential);
		intent.putExtra("LOGIC_ACTION", BrvAction.LOAD_SESSIONS.getValue());
		// The requester's package tells the receiver which app asked. Only receivers that hold the
		// named permission get the broadcast.
		intent.putExtra("REQUESTER_PKGNAME", context.getPackageName());
		context.sendBroadcast(intent, "com.att.csoiam.mobilekey.permission.ICCA");
	}

	@Override
	public void loadHaloELogic(Activity context, API4HaloE haloRequest) {
		// MK_HALOE only. A null activity or request throws before any processing.
		switch (mProjectId) {
			case MK_HALOE:
				if (null == context || null == haloRequest) {
					throw new IllegalArgumentException("activity or API4HaloE instance is null!");
				}
				HaloXUtils.processHaloELogic(context, haloRequest);
				break;
			default:
				throw new IllegalArgumentException("invalid ProjectId in loadHaloELogic");
		}
	}

	@Override
	public void loadUserInfor(String access_token, UserInforResponse userInforResponse) {
		// CCID and MK_HALOFN only. A null token or listener is logged and ignored; an empty token
		// string still goes on.
		switch (mProjectId) {
			case CCID:
			case MK_HALOFN:
				if (access_token == null) {
					LogUtils.e(getClass().getSimpleName(), "accessToken is null in loadUserInfor!");
					return;
				}
				if (userInforResponse == null) {
					LogUtils.e(getClass().getSimpleName(), "userInforResponse is null in loadUserInfor!");
					return;
				} else {
					AuthRequestHelper.loadUserInfor(access_token, userInforResponse);
				}
				break;
			default:
				throw new IllegalArgumentException("invalid ProjectId in loadUserInfor");
		}
	}

	@Override
	public void registerPushNotificationListener(Context context, FireBaseNotificationListener fireBaseNotificationListener) {
		// A null listener is ignored, and any listener already registered stays in place.
		if (null == fireBaseNotificationListener) {
			return;
		}
		// The listener goes into a static field first, then the messaging service processes its
		// refreshed token and received data. This order lets that processing reach the new
		// listener.
		HaloXCommonPlatform.fireBaseNotificationListener = fireBaseNotificationListener;
		MKFirebaseMessagingService.processRefreshedToken();
		MKFirebaseMessagingService.processReceivedData();
	}

	@Override
	public void registerSFDeviceAPI(String access_token, RegisterSFDeviceListener pushListener) {
		// MK_HALOFN only; the token and listener go on unchecked.
		switch (mProjectId) {
			case MK_HALOFN:
				AuthRequestHelper.registerSfDevice(access_token, pushListener);
				break;
			default:
				throw new IllegalArgumentException("invalid ProjectId in registerSFDevice");
		}

	}

	@Override
	public void removeConsentedApp(Context context, RemoveAppConsentBean appConsentBean, RemoveConsentResponseListener appConsentListener) {
		// MK_HALOFN only. The project is checked before a null bean, as in the other consent
		// calls.
		if (!ProjectId.MK_HALOFN.equals(mProjectId)) {
			throw new IllegalArgumentException("invalid ProjectId in removeConsentedApp");
		}
		if (null == appConsentBean) {
			throw new IllegalArgumentException("appConsentBean is null in removeConsentedApp");
		}
		AuthRequestHelper.removeAppConsent(context, appConsentBean, appConsentListener);
	}

	@Override
	public void runPlugin(final Context context, final String pluginName, final String action, final Object data) {
		// There is no project check. The plugin runs on a background task, so its exceptions
		// surface there, not to the caller.
		TaskUtils.execute(new Task() {
			@Override
			public void onTask() {
				HaloXPluginManagerImpl.getInstance(context).invokePlugin(context, pluginName, action, data);
			}
		});
	}

	@Override
	public void selfPushApproval(Context context, SelfApprovalPushBean selfApprovalPushBean, SelfApprovalPushListener selfApprovalPushListener) {
		// MK_HALOFN and MK_HALOE only; the bean and listener go on unchecked.
		switch (mProjectId) {
			case MK_HALOFN:
			case MK_HALOE:
				AuthRequestHelper.sendPushApproval(context, selfApprovalPushBean, selfApprovalPushListener);
				break;

			default:
				throw new IllegalArgumentException("invalid ProjectId in selfPushApproval");
		}
	}

	@Override
	public void sendPushPolling(Context context, SelfApprovalPollingBean selfApprovalPollingBean, SelfApprovalPollingListener selfApprovalPollingListener) {
		// Same two projects as selfPushApproval; it polls for the result of a push approval.
		switch (mProjectId) {
			case MK_HALOFN:
			case MK_HALOE:
				AuthRequestHelper.sendPushPolling(context, selfApprovalPollingBean, selfApprovalPollingListener);
				break;

			default:
				throw new IllegalArgumentException("invalid ProjectId in selfPushApproval");
		}
	}

	@Override
	public void sendPushResponse(Context context, PushDataBean pushDataBean, WebViewResponseListener webViewResponseListener) {
		// MK_HALOFN and MK_HALOE only; the push data bean goes on to acknowledgePush.
		switch (mProjectId) {
			case MK_HALOFN:
			case MK_HALOE:
				AuthRequestHelper.acknowledgePush(context, pushDataBean, webViewResponseListener);
				break;
			default:
				throw new IllegalArgumentException("invalid ProjectId in sendPushResponse");
		}

	}

	@Override
	public void updateDeviceInfo(Context context, UpdateInfoBean updateInfoBean, UpdateInfoApiListener updateInforListener) {
		// Same two projects as the push calls; other projects throw.
		switch (mProjectId) {
			case MK_HALOFN:
			case MK_HALOE:
				AuthRequestHelper.updateDeviceInfo(context, updateInfoBean, updateInforListener);
				break;
			default:
				throw new IllegalArgumentException("invalid ProjectId in getTOTP");
		}
	}

	@Override
	public void sendCjisAdminRequest(Context context, CjisAdminRequestBean cjisAdminRequestBean, CjisAdminRequestListener listener) {
		// MK_HALOFN only. The context is accepted but not passed to the helper.
		switch (mProjectId) {
			case MK_HALOFN:
				AuthRequestHelper.sendCjisAdminRequest(cjisAdminRequestBean, listener);
				break;
			default:
				throw new IllegalArgumentException("invalid ProjectId in sendCjisAdminRequest");
		}
	}

}
