package com.att.halox.common.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.att.halox.common.X509CertUtils.WebResponseCallBack;
import com.att.halox.common.X509CertUtils.WebServiceTask;
import com.att.halox.common.base.BaseResponseCodeHandler;
import com.att.halox.common.base.HaloXCommonCore;
import com.att.halox.common.beans.CjisAdminRequestBean;
import com.att.halox.common.beans.AccessTokenByRTBean;
import com.att.halox.common.beans.AppConsentInfoBean;
import com.att.halox.common.beans.AppConsentPermissionBean;
import com.att.halox.common.beans.AuthsvcError;
import com.att.halox.common.beans.AuthsvcResponse;
import com.att.halox.common.beans.BaseRequest;
import com.att.halox.common.beans.CertEapPasswordAuthBean;
import com.att.halox.common.beans.CertOAuthATforRTBean;
import com.att.halox.common.beans.CertOAuthInfoBean;
import com.att.halox.common.beans.CertPasswordAuthBean;
import com.att.halox.common.beans.ChangePwdBean;
import com.att.halox.common.beans.ChangePwdMKHaloE;
import com.att.halox.common.beans.ClientAppInforBean;
import com.att.halox.common.beans.ConsentCheckResponse;
import com.att.halox.common.beans.DefaultFailObject;
import com.att.halox.common.beans.DeviceAuthsvcRequestBean;
import com.att.halox.common.beans.ForgotPasswordBean;
import com.att.halox.common.beans.IDPsResponse;
import com.att.halox.common.beans.LogoutRequestBean;
import com.att.halox.common.beans.PushDataBean;
import com.att.halox.common.beans.RemoveAppConsentBean;
import com.att.halox.common.beans.SecretKeyBean;
import com.att.halox.common.beans.SecretKeyResponseBean;
import com.att.halox.common.beans.SelfApprovalPollingBean;
import com.att.halox.common.beans.SelfApprovalPushBean;
import com.att.halox.common.beans.SelfApprovalResponseBean;
import com.att.halox.common.beans.SendOTPBean;
import com.att.halox.common.beans.SnapApiRequestBean;
import com.att.halox.common.beans.UpdateInfoBean;
import com.att.halox.common.beans.UpdatePinRequestBean;
import com.att.halox.common.beans.UserInfor;
import com.att.halox.common.beans.UserRegistrationBean;
import com.att.halox.common.beans.UserRegistrationMKBean;
import com.att.halox.common.beans.VerifiIdentityError;
import com.att.halox.common.beans.VerifiIdentityRequestBean;
import com.att.halox.common.beans.VerifiIdentityResponse;
import com.att.halox.common.core.CjisAdminRequestListener;
import com.att.halox.common.core.AuthsvcRequestListener;
import com.att.halox.common.core.ConsentInfoResponseListener;
import com.att.halox.common.core.ConsentPermissionResponseListener;
import com.att.halox.common.core.ConsentedAppResponseListener;
import com.att.halox.common.core.FNChangePasswordListener;
import com.att.halox.common.core.FNOTPListener;
import com.att.halox.common.core.FNUpdatePinListener;
import com.att.halox.common.core.ForgotPasswordListener;
import com.att.halox.common.core.MKeChangePasswordListener;
import com.att.halox.common.core.ObjectResponse;
import com.att.halox.common.core.PendingPushListener;
import com.att.halox.common.core.RegisterSFDeviceListener;
import com.att.halox.common.core.RemoveConsentResponseListener;
import com.att.halox.common.core.SecretKeyListener;
import com.att.halox.common.core.SelfApprovalPollingListener;
import com.att.halox.common.core.SelfApprovalPushListener;
import com.att.halox.common.core.SnapApiListener;
import com.att.halox.common.core.UniversalCallBack;
import com.att.halox.common.core.UpdateInfoApiListener;
import com.att.halox.common.core.UpdatePinMKListener;
import com.att.halox.common.core.UserRegistrationListener;
import com.att.halox.common.core.VerifiIdentityListener;
import com.att.halox.common.core.WebViewResponseListener;
import com.att.halox.common.oauth.AccessTokenResponse;
import com.att.halox.common.oauth.AuthorizeResponse;
import com.att.halox.common.oauth.OAuthContext;
import com.att.halox.common.oauth.UserInforResponse;
import com.dorrira.MyDroidLib.util.json.DroidJsonHandler;
import com.dalvarel.YesHttp.core.HttpListeners;
import com.dalvarel.YesHttp.core.ConnectionInitializer;
import com.dalvarel.YesHttp.core.StringRequest;
import com.dalvarel.YesHttp.core.StringResponseHandler;
import com.dalvarel.YesHttp.core.YesHttpEngine;
import com.dalvarel.YesHttp.core.RequestException;

import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * this is helpClass for all requests, include AccessToken, Logout, UserInfo...
 */
class AuthRequestHelper {
    /**
     * Picks the base URL by the rule the certificate methods share: the bean's request URL when
     * TextUtils.isEmpty finds text in it, else the EAP password endpoint from EnvSelector. The
     * bean's post URL is then appended, so a base "B" and a post URL "/p" give "B/p". An empty
     * base fails at once through responseCallBack.onFailure("Invalid URL"), inside this call and
     * before any task is queued.
     */
    public static void startCertEapPasswordAuth(final Activity context, final CertEapPasswordAuthBean bean, WebResponseCallBack
            responseCallBack) {
        String requestUrl;
        if (!TextUtils.isEmpty(bean.getRequestUrl())) {
            requestUrl = bean.getRequestUrl();
        } else {
            requestUrl = EnvSelector.endPoint.Endpoint4CertEapPassWDAuthentication();
        }
        if (!TextUtils.isEmpty(requestUrl)) {
            // requestUrl is assigned in two branches, so it is not effectively final and the
            // lambda cannot capture it; this final copy is the value the task sees.
            final String finalEndUrl = requestUrl + bean.getPostUrl();
            // The queued task only builds a WebServiceTask from the bean in runCertEapPasswordAuth
            // and calls doCertOAuthLogin; the outcome reaches responseCallBack from there.
            com.dalvarel.MyConveyor.util.TaskUtils.execute(() -> runCertEapPasswordAuth(finalEndUrl, bean, context, responseCallBack));
        } else {
            HaloXCommonCore.yeslog.d("=========== Invalid URL");
            responseCallBack.onFailure("Invalid URL");
        }
    }

    /**
     * Same URL rule and "Invalid URL" failure as startCertEapPasswordAuth, but the result goes to
     * a WebViewResponseListener: the task hands the alias, post data, full URL and redirect URI to
     * HandleCertIDPwdOauth and calls readCertificate. It passes null as the last constructor
     * argument, where sendCertPasswordAuth passes the bean's post-data-to-print.
     */
    public static void startCertEapPasswordAuthForWebView(final Activity activity, final CertEapPasswordAuthBean bean, final WebViewResponseListener listener) {
        String requestUrl;
        if (!TextUtils.isEmpty(bean.getRequestUrl())) {
            requestUrl = bean.getRequestUrl();
        } else {
            requestUrl = EnvSelector.endPoint.Endpoint4CertEapPassWDAuthentication();
        }
        if (!TextUtils.isEmpty(requestUrl)) {
            final String finalEndUrl = requestUrl + bean.getPostUrl();
            HaloXCommonCore.yeslog.d("Bean is : " + bean.toString());
            HaloXCommonCore.yeslog.d("Redirect URI is: " + bean.getRedirect_uri());
            com.dalvarel.MyConveyor.util.TaskUtils.execute(new com.dalvarel.MyConveyor.core.Task() {
                @Override
                public void onTask() {
                    // Built inside onTask, so reading the certificate for the alias happens in the
                    // queued task rather than while this method runs.
                    HandleCertIDPwdOauth certIDPwdOauth = new HandleCertIDPwdOauth(bean.getAlias(), activity,
                            bean.getPostData(), finalEndUrl, bean.getRedirect_uri(), null);
                    certIDPwdOauth.readCertificate(listener);
                }
            });
        } else {
            HaloXCommonCore.yeslog.d("=========== Invalid URL");
            listener.onFailure("Invalid URL");
        }
    }

    /**
     * Exchanges a certificate login for tokens through WebServiceTask. Unlike the password flows
     * no post URL is appended: the bean's request URL, or the cert-code token endpoint when that
     * is empty, is used as it is. The bean's auth type and user-agent value go to WebServiceTask,
     * and null fills the post-data-to-print slot.
     */
    public static void loadAccessTokenByCertForRt(final Activity activity, final CertOAuthATforRTBean bean,
                                                  final WebResponseCallBack responseCallBack) {
        String requestUrl;

        if (!TextUtils.isEmpty(bean.getRequestUrl())) {
            requestUrl = bean.getRequestUrl();
        } else {
            requestUrl = EnvSelector.endPoint.Endpoint4LoadAccessTokenByCertCode();
        }
        if (!TextUtils.isEmpty(requestUrl)) {
            // A final copy of the resolved URL so the anonymous Task can capture it.
            final String finalEndUrl = requestUrl;
            com.dalvarel.MyConveyor.util.TaskUtils.execute(new com.dalvarel.MyConveyor.core.Task() {
                @Override
                public void onTask() {
                    WebServiceTask webServiceTask = new WebServiceTask(finalEndUrl, bean.getAlias(), bean.getPostData(),
                            activity, responseCallBack, bean.getAuth_type(), bean.getUserAgentValue(), null);
                    webServiceTask.doCertOAuthLogin();
                }
            });
        } else {
            HaloXCommonCore.yeslog.d("========= Invalid URL");
            responseCallBack.onFailure("Invalid URL");
        }
    }

    /**
     * WebView twin of loadAccessTokenByCertForRt: the same endpoint choice with nothing appended,
     * but HandleCertIDPwdOauth.readCertificate reports to responseListener instead of a
     * WebResponseCallBack, and an empty URL goes to responseListener.onFailure("Invalid URL").
     */
    public static void loadAccessTokenByCertForRtWebView(final Activity activity, final CertOAuthATforRTBean bean,
                                                         final WebViewResponseListener responseListener) {
        String requestUrl;

        if (!TextUtils.isEmpty(bean.getRequestUrl())) {
            requestUrl = bean.getRequestUrl();
        } else {
            requestUrl = EnvSelector.endPoint.Endpoint4LoadAccessTokenByCertCode();
        }
        if (!TextUtils.isEmpty(requestUrl)) {
            final String finalEndUrl = requestUrl;
            com.dalvarel.MyConveyor.util.TaskUtils.execute(new com.dalvarel.MyConveyor.core.Task() {
                @Override
                public void onTask() {
                    HandleCertIDPwdOauth certIDPwdOauth = new HandleCertIDPwdOauth(bean.getAlias(), activity,
                            bean.getPostData(), finalEndUrl, bean.getRedirect_uri(), null);
                    certIDPwdOauth.readCertificate(responseListener);
                }
            });
        } else {
            HaloXCommonCore.yeslog.d("========= Invalid URL");
            responseListener.onFailure("Invalid URL");
        }
    }

    /**
     * Same endpoint choice and WebServiceTask path as loadAccessTokenByCertForRt, built from a
     * CertOAuthInfoBean's alias, post data, auth type and user-agent value; an empty URL ends in
     * responseCallBack.onFailure("Invalid URL") without queuing a task.
     */
    public static void loadCertOAuthLogin(final Activity activity, final CertOAuthInfoBean bean, final WebResponseCallBack
            responseCallBack, final Map<String, String> headers) {
        String requestUrl;
        if (!TextUtils.isEmpty(bean.getRequestUrl())) {
            requestUrl = bean.getRequestUrl();
        } else {
            requestUrl = EnvSelector.endPoint.Endpoint4LoadAccessTokenByCertCode();
        }

        if (!TextUtils.isEmpty(requestUrl)) {
            final String finalEndUrl = requestUrl;
            com.dalvarel.MyConveyor.util.TaskUtils.execute(new com.dalvarel.MyConveyor.core.Task() {
                @Override
                public void onTask() {
                    WebServiceTask webServiceTask = new WebServiceTask(finalEndUrl, bean.getAlias(),
                            bean.getPostData(), activity, responseCallBack, bean.getAuth_type(), bean.getUserAgentValue(), null);
                    webServiceTask.doCertOAuthLogin();
                }
            });
        } else {
            HaloXCommonCore.yeslog.d("========= Invalid URL");
            responseCallBack.onFailure("Invalid URL");

        }
    }

    /**
     * WebView form of loadCertOAuthLogin: the resolved cert-code URL, the alias, the post data and
     * the redirect URI go to HandleCertIDPwdOauth, whose readCertificate reports to
     * responseListener.
     */
    public static void loadCertOAuthLoginForWebView(final Activity activity, final CertOAuthInfoBean bean, final WebViewResponseListener responseListener, final Map<String, String> headers) {
        String requestUrl;
        if (!TextUtils.isEmpty(bean.getRequestUrl())) {
            requestUrl = bean.getRequestUrl();
        } else {
            requestUrl = EnvSelector.endPoint.Endpoint4LoadAccessTokenByCertCode();
        }
        if (!TextUtils.isEmpty(requestUrl)) {
            final String finalEndUrl = requestUrl;
            com.dalvarel.MyConveyor.util.TaskUtils.execute(new com.dalvarel.MyConveyor.core.Task() {
                @Override
                public void onTask() {
                    HandleCertIDPwdOauth certIDPwdOauth = new HandleCertIDPwdOauth(bean.getAlias(), activity,
                            bean.getPostData(), finalEndUrl, bean.getRedirect_uri(), null);
                    certIDPwdOauth.readCertificate(responseListener);
                }
            });
        } else {
            HaloXCommonCore.yeslog.d("========= Invalid URL");
            responseListener.onFailure("Invalid URL");
        }
    }

    /**
     * Certificate-plus-password login: the password endpoint from EnvSelector is the fallback
     * base, the bean's post URL is appended, and runCertPasswordAuth does the work in a queued
     * task, passing the bean's post-data-to-print on to WebServiceTask.
     */
    public static void startCertPasswordAuth(final Activity activity, final CertPasswordAuthBean bean, final
    WebResponseCallBack responseCallBack) {

        String requestUrl;
        if (!TextUtils.isEmpty(bean.getRequestUrl())) {
            requestUrl = bean.getRequestUrl();
        } else {
            requestUrl = EnvSelector.endPoint.Endpoint4CertPassWDAuthentication();
        }
        if (!TextUtils.isEmpty(requestUrl)) {
            final String finalEndUrl = requestUrl + bean.getPostUrl();
            com.dalvarel.MyConveyor.util.TaskUtils.execute(() -> runCertPasswordAuth(finalEndUrl, bean, activity, responseCallBack));
        } else {
            HaloXCommonCore.yeslog.d("=========== Invalid URL");
            responseCallBack.onFailure("Invalid URL");
        }
    }

    /**
     * Resolves the URL exactly as startCertPasswordAuth does, base plus post URL, and queues
     * sendCertPasswordAuth, which drives HandleCertIDPwdOauth.readCertificate with
     * responseListener.
     */
    public static void startCertPasswordAuthForWebView(final Activity activity, final CertPasswordAuthBean bean,
                                                       final WebViewResponseListener responseListener) {
        String requestUrl;
        if (!TextUtils.isEmpty(bean.getRequestUrl())) {
            requestUrl = bean.getRequestUrl();
        } else {
            requestUrl = EnvSelector.endPoint.Endpoint4CertPassWDAuthentication();
        }
        if (!TextUtils.isEmpty(requestUrl)) {
            final String finalEndUrl = requestUrl + bean.getPostUrl();
            com.dalvarel.MyConveyor.util.TaskUtils.execute(() -> sendCertPasswordAuth(bean, activity, finalEndUrl, responseListener));
        } else {
            HaloXCommonCore.yeslog.d("=========== Invalid URL");
        }
    }

    // Loads a new access token with a refresh token, HTTP POST
    public static void refreshAccessToken(
            final Context context,
            final AccessTokenByRTBean bean,
            final AccessTokenResponse accessTokenResponse,
            final Map<String, String> headers) {
        // The URL is picked inside onTask here, not before queuing as in the certificate methods,
        // so the bean is read when the task runs rather than when this method is called.
        com.dalvarel.MyConveyor.util.TaskUtils.execute(new com.dalvarel.MyConveyor.core.Task() {
            @Override
            public void onTask() {

                // Created once per call and shared by two hooks of the request:
                // applyResponseHeaders fills it with the first value of each response header, and
                // handleSuccess attaches this same map object to the token response.
                final Map<String, String> mapHeaders = new HashMap<String, String>();

                String requestUrl;
                if (!TextUtils.isEmpty(bean.getRequestUrl())) {
                    requestUrl = bean.getRequestUrl();
                } else {
                    requestUrl = EnvSelector.endPoint.Endpoint4loadAccessTokenByRefreshToken();
                }
                // A POST whose body handler is an ObjectResponse subclass; its
                // getOnSuccessInstance and getOnFailedInstance name AuthsvcResponse and
                // DefaultFailObject as the types to build, and the built object reaches the
                // UniversalCallBack below.
                StringRequest request = new StringRequest(
                        com.dalvarel.YesHttp.core.HttpMethod.POST,
                        requestUrl,
                        new ObjectResponse(new UniversalCallBack() {
                            // With a null accessTokenResponse the result is dropped. A null object
                            // still reaches onTokenSuccess, only without the headers attached.
                            public void handleSuccess(AuthsvcResponse object) {
                                if (accessTokenResponse != null) {
                                    if (object != null) {
                                        //add the response Headers also for utilising the Diagnostics Headers
                                        object.setHttpResponseHeader(mapHeaders);
                                    }
                                    accessTokenResponse.onTokenSuccess(object);
                                }
                            }

                            @Override
                            public void onSuccess(Object object) {
                                // The cast throws ClassCastException if anything other than an
                                // AuthsvcResponse arrives here.
                                handleSuccess((AuthsvcResponse) object);
                            }

                            @Override
                            public void OnFailed(Object object) {
                                if (accessTokenResponse != null) {
                                    accessTokenResponse.onTokenFailed((MyError) object);
                                }
                            }
                        }) {
                            @Override
                            public Class getOnFailedInstance() {
                                return DefaultFailObject.class;
                            }

                            @Override
                            public Class getOnSuccessInstance() {
                                return AuthsvcResponse.class;
                            }
                        },
                        new HttpListeners.ErrorListener() {
                            @Override
                            public void onErrorResponse(RequestException error) {
                                // A transport error becomes a MyError with the code
                                // "AccessTokenByRefreshTokenError" and the exception's message,
                                // reported through onTokenFailed when a listener is present.
                                HaloXCommonCore.yeslog.d("AccessTokenByRefreshToken:" + error.getMessage());
                                if (accessTokenResponse != null) {
                                    accessTokenResponse.onTokenFailed(new MyError("AccessTokenByRefreshTokenError",
                                            error.getMessage(), null));
                                }
                            }
                        },
                        HaloXCommonCore.yeslog,
                        (short) 2) {
                    @Override
                    public void applyParams(Map<String, String> params) {

                        // grant_type is set on every call; each other field is added only when
                        // ItoolUtils.isEmpty finds a value, so unset fields are left out rather
                        // than sent blank. A bean holding only refresh token "r" and client id "c"
                        // sends grant_type=refresh_token, refresh_token=r and client_id=c.
                        params.put("grant_type", "refresh_token");
                        if (!com.dalvarel.itool.ItoolUtils.isEmpty(bean.getRefreshToken())) {
                            params.put("refresh_token", bean.getRefreshToken());
                        }

                        if (!com.dalvarel.itool.ItoolUtils.isEmpty(bean.getClient_id())) {
                            params.put("client_id", bean.getClient_id());
                        }

                        if (!com.dalvarel.itool.ItoolUtils.isEmpty(bean.getClient_secret())) {
                            params.put("client_secret", bean.getClient_secret());
                        }

                        if (!com.dalvarel.itool.ItoolUtils.isEmpty(bean.getCode_verifier())) {
                            params.put("code_verifier", bean.getCode_verifier());
                        }

                        if (!com.dalvarel.itool.ItoolUtils.isEmpty(bean.getCode_challenge())) {
                            params.put("code_challenge", bean.getCode_challenge());
                        }

                        if (!com.dalvarel.itool.ItoolUtils.isEmpty(bean.getCode_challenge_method())) {
                            params.put("code_challenge_method", bean.getCode_challenge_method());
                        }
                        // bioInfo goes under that exact key, next to the PKCE fields
                        // code_verifier, code_challenge and code_challenge_method added above.
                        if (!com.dalvarel.itool.ItoolUtils.isEmpty(bean.getBioInfo())) {
                            params.put("bioInfo", bean.getBioInfo());
                        }
                    }

                    @Override
                    public void applyHeaders(Map<String, String> params) {

                        // Caller headers are copied one by one in the map's key order; a null or
                        // empty map adds nothing.
                        if (headers != null && !headers.isEmpty()) {
                            Set<String> keys = headers.keySet();
                            if (keys != null && !keys.isEmpty()) {
                                for (String key : keys) {
                                    params.put(key, headers.get(key));
                                }
                            }
                        }

                    }

                    @Override
                    public void applyResponseHeaders(Map<String, List<String>> map) {
                        if (map != null && !map.isEmpty()) {
                            Set<String> keys = map.keySet();
                            if (keys != null && !keys.isEmpty()) {
                                for (String key : keys) {
                                    // Only the first value of each header is kept, so a header
                                    // that arrives twice keeps its first value; the + "" turns a
                                    // null first value into the text "null".
                                    mapHeaders.put(key, map.get(key).get(0) + "");
                                }
                            }
                        }
                    }
                };
                // Sending happens inside onTask, after the URL and all hooks are in place.
                YesHttpEngine.getInstance().send(request);

            }
        });

    }

    // Consent API call task
    static void checkConsentApp(
            final Context context,
            final AppConsentInfoBean bean,
            final ConsentInfoResponseListener listener) {

        // Checks consent with a GET and can call listener.onSuccess several times for one request:
        // once with the parsed body tagged "JSON", once for each Set-Cookie or location header,
        // and once with the status code when it is 200 or 302. Each ConsentCheckResponse carries
        // its source as the first constructor argument, so a listener can tell these calls apart
        // by that tag.
        com.dalvarel.MyConveyor.util.TaskUtils.execute(new com.dalvarel.MyConveyor.core.Task() {
            @Override
            public void onTask() {

                // An empty bean request URL falls back to the consent endpoint.
                String url = TextUtils.isEmpty(bean.getRequestUrl()) ?
                        EnvSelector.endPoint.Endpoint4Consent() : bean.getRequestUrl();

                // The bean's redirect value is appended as raw text with no separator, so the base
                // URL must already end where that text belongs. The whole URL is parsed again in
                // the connection handler to read client_id, state and redirect_uri.
                String endUrl = url + bean.getRediect_uri();
                HaloXCommonCore.yeslog.d(">>> consent end url: " + endUrl);

                StringRequest request = new StringRequest(
                        com.dalvarel.YesHttp.core.HttpMethod.GET,
                        endUrl,
                        new StringResponseHandler() {
                            @Override
                            public void responseMe(String response) {
                                HaloXCommonCore.yeslog.d(">>> response of ConsentCheck: " + response);
                                try {
                                    // A body that ConsentCheckResponse rejects with an exception
                                    // is only logged; the listener gets no call for it.
                                    ConsentCheckResponse consentCheckResponse = new ConsentCheckResponse("JSON", response);
                                    listener.onSuccess(consentCheckResponse);
                                } catch (Exception e) {
                                    HaloXCommonCore.yeslog.d(">>> consent JSON exception " + e.getMessage());
                                }
                            }
                        },
                        new HttpListeners.ErrorListener() {
                            @Override
                            public void onErrorResponse(RequestException error) {

                                // onFailed is called only when both the error and its message are
                                // non-null; otherwise the error goes unreported to the listener.
                                if (error != null &&
                                        error.getMessage() != null &&
                                        error.getMessage() != "") {

                                    HaloXCommonCore.yeslog.d(">>> error in checkConsentApp: " + error.getMessage());
                                    listener.onFailed(error.getMessage());
                                }
                            }
                        },
                        HaloXCommonCore.yeslog,
                        (short) 2) {
                    // Holds the first value of each response header of this one request, filled in
                    // applyResponseHeaders.
                    final Map<String, String> responseHeaders = new HashMap<>();

                    @Override
                    public void applyHeaders(Map<String, String> map) {
                        // Even on a GET the request carries Content-Type and Accept of
                        // application/json, and the access token goes in with a lowercase "bearer"
                        // prefix.
                        map.put("Content-Type", "application/json");
                        map.put("Authorization", "bearer " + bean.getAccess_token());
                        map.put("Accept", "application/json");
                    }

                    @Override
                    public void applyResponseHeaders(Map<String, List<String>> map) {

                        if (map != null && !map.isEmpty()) {
                            Set<String> keys = map.keySet();
                            if (keys != null && !keys.isEmpty()) {

                                for (String key : keys) {
                                    HaloXCommonCore.yeslog.d(">>> Consent Map Value " + key +
                                            "--->" + String.valueOf(map.get(key)));
                                    // Header names are compared case-sensitively, so only a key
                                    // spelled exactly "Set-Cookie" or "location" triggers
                                    // onSuccess. The value passed is the toString of the whole
                                    // value list, so a cookie list holding "a=1" and "b=2" arrives
                                    // as "[a=1, b=2]".
                                    if (key != null && key.equals("Set-Cookie")) {
                                        ConsentCheckResponse consentCheckResponse = new ConsentCheckResponse(key, map.get("Set-Cookie").toString());
                                        listener.onSuccess(consentCheckResponse);
                                    }
                                    if (key != null && key.equals("location")) {
                                        ConsentCheckResponse consentCheckResponse = new ConsentCheckResponse(key, map.get("location").toString());
                                        listener.onSuccess(consentCheckResponse);
                                    }
                                    // The trimmed copy keeps just the first value per header, as
                                    // in the token calls.
                                    responseHeaders.put(key, map.get(key).get(0) + "");
                                }


                            }
                        }
                    }

                    @Override
                    public boolean isUrlEncoded() {
                        return super.isUrlEncoded();
                    }

                    // Runs with the open connection and its status code. A 200 or 302 first sends
                    // onSuccess tagged "responseCode"; then any code that allowedCode refuses ends
                    // the handler. Otherwise a Location header that begins with the request's
                    // redirect_uri is turned into a parameter map and checked for OAuth error
                    // fields, and on this Location path only an error result reaches the listener,
                    // through onFailed.
                    private final ConnectionInitializer responseHandler = new BaseResponseCodeHandler() {
                        @Override
                        public void initialize(URLConnection connection, int responseCode) {
                            // The query parameters are read back from the URL this request was
                            // sent to, not from the response.
                            Uri uri = Uri.parse(endUrl);
                            HaloXCommonCore.yeslog.d(">>> consent response: " + responseCode);
                            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                                HaloXCommonCore.yeslog.d(">>> consent response: " + responseCode);
                                if (listener != null) {

                                    List<String> list = new ArrayList<String>();
                                    list.add(String.valueOf(responseCode));
                                    Map<String, List<String>> listResponse = new HashMap<String, List<String>>();
                                    listResponse.put("responseCode", list);
                                    ConsentCheckResponse consentCheckResponse = new ConsentCheckResponse("responseCode", String.valueOf(responseCode));
                                    listener.onSuccess(consentCheckResponse);
                                }
                            }
                            // allowedCode comes from BaseResponseCodeHandler; a code it refuses
                            // ends the handler here.
                            if (!allowedCode("" + responseCode)) {
                                // there is a problem with the server

                                if (listener != null) {
                                    AuthsvcError result = new AuthsvcError(uri.getQueryParameter("client_id"),
                                            uri.getQueryParameter("state"), "backend error", "backend is responding " +
                                            "with responseCode:" + responseCode, "" + responseCode);
                                    HaloXCommonCore.yeslog.d(">>> error backend error checkConsentApp: " + result.toString());
                                }
                                return;
                            }
                            // Only a Location that begins with the request's redirect_uri is
                            // parsed; any other value, or none, falls through to the closing log
                            // line and error object.
                            String location = connection.getHeaderField("Location");
                            if (location != null && location.startsWith(uri.getQueryParameter("redirect_uri"))) {
                                // Fragment-style redirects lose their "R#" prefix before parsing:
                                // with redirect_uri R, the Location "R#code=1&state=s" becomes
                                // "code=1&state=s". replace removes every occurrence of "R#", not
                                // only the leading one, and a Location of the form "R?..." keeps
                                // its prefix and goes to parseQuery whole.
                                if (location.startsWith(uri.getQueryParameter("redirect_uri") + "#")) {
                                    location = location.replace(uri.getQueryParameter("redirect_uri") + "#", "");
                                }

                                // No map from parseQuery ends the handler.
                                Map<String, String> map = com.dalvarel.itool.ItoolUtils.parseQuery(location);
                                if (map == null) {
                                    HaloXCommonCore.yeslog.d("empty parameters in Redirect_uri..");
                                    if (listener != null) {

                                        AuthsvcError result = new AuthsvcError(uri.getQueryParameter("client_id"),
                                                uri.getQueryParameter("state"), "backend error", "empty parameters in " +
                                                "Redirect_uri..", "" + responseCode);
                                        HaloXCommonCore.yeslog.d(">>> error backend error checkConsentApp: " + result.toString());
                                    }
                                    return;
                                }

                                HaloXCommonCore.yeslog.d("the size of parameters in Redirect_uri:" + map.size());
                                for (String key : map.keySet()) {
                                    HaloXCommonCore.yeslog.d("parameter in Redirect_uri: " + key);
                                }

                                // The map is first read into an AuthsvcError; only if neither
                                // error nor error_description gets a value is the same map read
                                // again as a success response.
                                AuthsvcError authsvcError = new AuthsvcError();
                                try {
                                    // ReadMap can throw JSONException, IllegalArgumentException or
                                    // IllegalAccessException; each is caught on its own, and each
                                    // catch ends the handler.
                                    DroidJsonHandler.ReadMap(authsvcError, map, HaloXCommonCore.logProvider);
                                    HaloXCommonCore.yeslog.d(">>>> authsvcError:" + authsvcError);

                                } catch (JSONException e) {
                                    HaloXCommonCore.yeslog.d(">>>> HttpProvider.class.getName().JSONException:" + e.getMessage());

                                    if (listener != null) {

                                        AuthsvcError result = new AuthsvcError(uri.getQueryParameter("client_id"),
                                                uri.getQueryParameter("state"), "backend error", e.getMessage(), "" +
                                                responseCode);
                                    }
                                    return;
                                } catch (IllegalArgumentException e) {
                                    HaloXCommonCore.yeslog.d(">>>> HttpProvider.class.getName().IllegalArgumentException:" + e.getMessage());

                                    if (listener != null) {

                                        AuthsvcError result = new AuthsvcError(uri.getQueryParameter("client_id"),
                                                uri.getQueryParameter("state"), "backend error", e.getMessage(), "" +
                                                responseCode);
                                    }
                                    return;
                                } catch (IllegalAccessException e) {
                                    HaloXCommonCore.yeslog.d(">>>> HttpProvider.clx ass.getName().IllegalAccessException:" + e.getMessage());

                                    if (listener != null) {

                                        AuthsvcError result = new AuthsvcError(uri.getQueryParameter("client_id"),
                                                uri.getQueryParameter("state"), "backend error", e.getMessage(), "" +
                                                responseCode);
                                    }
                                    return;
                                }

                                // The branch is chosen by the two error fields alone: a map
                                // holding code and state leaves both null and is taken as success,
                                // while a map holding error=access_denied goes to onFailed.
                                if (authsvcError.getError() == null &&
                                        authsvcError.getError_description() == null) {

                                    // Second read of the same parameter map, this time into the
                                    // success type, with the same three exceptions each ending the
                                    // handler.
                                    AuthsvcResponse authsvcResponse = new AuthsvcResponse();
                                    try {
                                        DroidJsonHandler.ReadMap(authsvcResponse, map, HaloXCommonCore.logProvider);
                                        HaloXCommonCore.yeslog.d("authsvcResponse:" + authsvcResponse);

                                    } catch (JSONException e) {
                                        HaloXCommonCore.yeslog.d(AuthRequestHelper.class.getName() + ".JSONException:" + e.getMessage());

                                        if (listener != null) {
                                            AuthsvcError result = new AuthsvcError(uri.getQueryParameter("client_id"),
                                                    uri.getQueryParameter("state"), "backend error", e.getMessage(), "" +
                                                    responseCode);
                                        }
                                        return;
                                    } catch (IllegalArgumentException e) {
                                        HaloXCommonCore.yeslog.d(AuthRequestHelper.class.getName() + ".IllegalArgumentException:" + e.getMessage());

                                        if (listener != null) {
                                            AuthsvcError result = new AuthsvcError(uri.getQueryParameter("client_id"),
                                                    uri.getQueryParameter("state"), "backend error", e.getMessage(), "" +
                                                    responseCode);
                                        }
                                        return;
                                    } catch (IllegalAccessException e) {
                                        HaloXCommonCore.yeslog.d(AuthRequestHelper.class.getName() + ".IllegalAccessException:" + e.getMessage());

                                        if (listener != null) {
                                            AuthsvcError result = new AuthsvcError(uri.getQueryParameter("client_id"),
                                                    uri.getQueryParameter("state"), "backend error", e.getMessage(), "" +
                                                    responseCode);
                                        }
                                        return;
                                    }
                                    // add the response Headers also for utilizing the Diagnostics Headers.
                                    authsvcResponse.setHttpResponseHeader(responseHeaders);
                                } else {
                                    if (listener != null) {
                                        // The listener receives the error's toString text, not the
                                        // object.
                                        listener.onFailed(authsvcError.toString());
                                    }
                                }
                                return;
                            }

                            HaloXCommonCore.yeslog.d(">>> the " + responseCode + " location is null or not start with " +
                                    "Redirect_uri ");
                            if (listener != null) {
                                AuthsvcError result = new AuthsvcError(uri.getQueryParameter("client_id"),
                                        uri.getQueryParameter("state"), "backend error", " location is null or not start " +
                                        "with Redirect_uri ", "" + responseCode);
                                HaloXCommonCore.yeslog.d(">>> error checkConsentApp: " + result.toString());
                            }
                        }
                    };

                    // Hands the engine the handler above so it runs with the connection and status
                    // code of this request.
                    @Override
                    public ConnectionInitializer getInitializer() {
                        return responseHandler;
                    }
                };
                YesHttpEngine.getInstance().send(request);
            }
        });
    }

    /**
     * Posts the consent form. The bean's new cookie is read before the request is built and sent
     * unchanged as the Cookie header. The listener may see onSuccess twice for one request: with
     * the body text from responseMe and with the raw header map from applyResponseHeaders.
     */
    static void sendConsentPermission(
            final Context context,
            final AppConsentPermissionBean bean,
            final ConsentPermissionResponseListener listener) {

        com.dalvarel.MyConveyor.util.TaskUtils.execute(new com.dalvarel.MyConveyor.core.Task() {
            @Override
            public void onTask() {

                String requestUrl;
                if (!TextUtils.isEmpty(bean.getRequestUrl())) {
                    requestUrl = bean.getRequestUrl();
                } else {
                    requestUrl = EnvSelector.endPoint.Endpoint4Consent();
                }

                // Read once here and captured by applyHeaders, so the value at call time is the
                // one sent.
                String cookie = bean.getSet_new_cookie();

                StringRequest request = new StringRequest(
                        com.dalvarel.YesHttp.core.HttpMethod.POST,
                        requestUrl,
                        new StringResponseHandler() {
                            @Override
                            public void responseMe(String response) {
                                HaloXCommonCore.yeslog.d(">>> checkConsentAppRespose responseMe(): " + response);
                                // The body text reaches onSuccess as it is; nothing is parsed
                                // here.
                                listener.onSuccess(response);
                            }
                        },
                        new HttpListeners.ErrorListener() {
                            @Override
                            public void onErrorResponse(RequestException error) {

                                // Same reporting rule as checkConsentApp: onFailed only for an
                                // error whose message is non-null.
                                if (error != null &&
                                        error.getMessage() != null &&
                                        error.getMessage() != "") {

                                    HaloXCommonCore.yeslog.d(">>> checkConsentAppRespose error(): " + error.getMessage());
                                    HaloXCommonCore.yeslog.d(">>> checkConsentAppRespose error(): " + error.getLocalizedMessage());
                                    HaloXCommonCore.yeslog.d(">>> checkConsentAppRespose error(): " + error.toString());
                                    listener.onFailed(error.getMessage());
                                }
                            }
                        },
                        HaloXCommonCore.yeslog,
                        (short) 2) {
                    final Map<String, String> responseHeaders = new HashMap<>();

                    @Override
                    public boolean isUrlEncoded() {
                        return false;
                    }

                    @Override
                    public void applyParams(Map<String, String> params) {
                        // consent_form_verifier carries the bean's consent verifier; it and the
                        // PKCE fields are added only when set.
                        if (!com.dalvarel.itool.ItoolUtils.isEmpty(bean.getConsent_verifier())) {
                            params.put("consent_form_verifier", bean.getConsent_verifier());
                        }

                        if (!com.dalvarel.itool.ItoolUtils.isEmpty(bean.getCode_challenge())) {
                            params.put("code_challenge", bean.getCode_challenge());
                        }

                        if (!com.dalvarel.itool.ItoolUtils.isEmpty(bean.getCode_challenge_method())) {
                            params.put("code_challenge_method", bean.getCode_challenge_method());
                        }

                        // trust_level and scope are fixed on every call; scope is the literal
                        // "openid+profile+email", with plus signs between the three names.
                        params.put("trust_level", "permit");

                        params.put("scope", "openid+profile+email");

                    }

                    @Override
                    public void applyHeaders(Map<String, String> params) {
                        // Form content type, a JSON Accept, and the cookie taken from the bean.
                        params.put("Content-Type", "application/x-www-form-urlencoded");
                        params.put("Accept", "application/json");
                        params.put("Cookie", cookie);
                        HaloXCommonCore.yeslog.d(">>> checkConsentAppRespose new Cookie set");

                    }

                    @Override
                    public void applyResponseHeaders(Map<String, List<String>> map) {

                        if (map != null && !map.isEmpty()) {
                            Set<String> keys = map.keySet();
                            if (keys != null && !keys.isEmpty()) {
                                for (String key : keys) {
                                    HaloXCommonCore.yeslog.d(">>> Response Consent allow Map Value " +
                                            key +
                                            "--->" +
                                            String.valueOf(map.get(key)));
                                    responseHeaders.put(key, map.get(key).get(0) + "");
                                }
                                // Called once after the loop with the whole header map, not the
                                // trimmed responseHeaders copy, so the listener sees every value
                                // of every header.
                                listener.onSuccess(map);
                            }
                        }
                    }
                };

                YesHttpEngine.getInstance().send(request);
            }
        });
    }

    /**
     * Nothing is sent from here: SnapApiRequestTask receives both beans and the listener and makes
     * the request when the task runs; context is not passed on.
     */
    public static void sendSnapApi(
            final Context context,
            final DeviceAuthsvcRequestBean deviceAuthsvcRequestBean,
            final SnapApiRequestBean snapApiRequestBean,
            final SnapApiListener listener) {

        com.dalvarel.MyConveyor.util.TaskUtils.execute(new SnapApiRequestTask(
                snapApiRequestBean,
                deviceAuthsvcRequestBean,
                listener));
    }

    // Logout, HTTP POST
    public static void logout(
            final Context context,
            final LogoutRequestBean logoutBean,
            final Map<String, String> headers) {

        // Fire-and-forget: the body and any error are only logged, and nothing is reported back to
        // the caller.
        com.dalvarel.MyConveyor.util.TaskUtils.execute(new com.dalvarel.MyConveyor.core.Task() {
            @Override
            public void onTask() {

                // Same URL rule, with the logout endpoint as fallback.
                String requestUrl;
                if (!TextUtils.isEmpty(logoutBean.getRequestUrl())) {
                    requestUrl = logoutBean.getRequestUrl();
                } else {
                    requestUrl = EnvSelector.endPoint.Endpoint4LogOut();
                }
                StringRequest request = new StringRequest(
                        com.dalvarel.YesHttp.core.HttpMethod.POST,
                        requestUrl,
                        new StringResponseHandler() {
                            @Override
                            public void responseMe(String response) {
                                HaloXCommonCore.yeslog.d("the response in Logout>>>:" + response);
                            }
                        },
                        new HttpListeners.ErrorListener() {
                            @Override
                            public void onErrorResponse(RequestException error) {
                                HaloXCommonCore.yeslog.e("the onErrorResponseA in Logout>>>:" + error.getMessage());
                            }
                        },
                        HaloXCommonCore.yeslog,
                        (short) 2) {


                    @Override
                    public void applyParams(Map<String, String> params) {
                        // The access token goes under the key "token", with token_type_hint,
                        // client_id and client_secret each added only when set.
                        if (!com.dalvarel.itool.ItoolUtils.isEmpty(logoutBean.getToken_type_hint())) {
                            params.put("token_type_hint", logoutBean.getToken_type_hint());
                        }
                        if (!com.dalvarel.itool.ItoolUtils.isEmpty(logoutBean.getAccess_token())) {
                            params.put("token", logoutBean.getAccess_token());
                        }
                        if (!com.dalvarel.itool.ItoolUtils.isEmpty(logoutBean.getClient_id())) {
                            params.put("client_id", logoutBean.getClient_id());
                        }
                        if (!com.dalvarel.itool.ItoolUtils.isEmpty(logoutBean.getClient_secret())) {
                            params.put("client_secret", logoutBean.getClient_secret());
                        }
                    }


                    @Override
                    public void applyHeaders(Map<String, String> params) {

                        // Content-Type is put before the caller headers, so a caller header with
                        // the same key replaces it.
                        params.put("Content-Type", "application/x-www-form-urlencoded");

                        if (headers != null && !headers.isEmpty()) {
                            Set<String> keys = headers.keySet();
                            if (keys != null && !keys.isEmpty()) {
                                for (String key : keys) {
                                    params.put(key, headers.get(key));
                                }
                            }
                        }
                    }

                };
                YesHttpEngine.getInstance().send(request);

            }
        });

    }

    // Acknowledges a push callback to the server URI of the push data, HTTP POST
    public static void acknowledgePush(final Context context, final PushDataBean pushDataBean, final WebViewResponseListener listener) {
        // Queues sendPushAcknowledgement with the push data and listener; context is not used.
        com.dalvarel.MyConveyor.util.TaskUtils.execute(() -> sendPushAcknowledgement(pushDataBean, listener));
    }

    /**
     * Removes a consented app with a GET to the consented-app list endpoint, carrying
     * action=remove and the app's trusted client id. bean must be non-null, since its request URL
     * is read before the request is built.
     */
    static void removeAppConsent(
            final Context context,
            final RemoveAppConsentBean bean,
            final RemoveConsentResponseListener listener) {

        com.dalvarel.MyConveyor.util.TaskUtils.execute(new com.dalvarel.MyConveyor.core.Task() {
            @Override
            public void onTask() {

                String requestUrl;
                if (!TextUtils.isEmpty(bean.getRequestUrl())) {
                    requestUrl = bean.getRequestUrl();
                } else {
                    requestUrl = EnvSelector.endPoint.EndPoint4ConsentedAppList();
                }

                StringRequest request = new StringRequest(
                        com.dalvarel.YesHttp.core.HttpMethod.GET,
                        requestUrl,
                        new StringResponseHandler() {
                            @Override
                            public void responseMe(String response) {
                                // The raw body goes to onSuccess unparsed.
                                HaloXCommonCore.yeslog.d(">>> Remove Consented App response Me: " + response);
                                listener.onSuccess(response);

                            }
                        },
                        new HttpListeners.ErrorListener() {
                            @Override
                            public void onErrorResponse(RequestException error) {

                                // Same rule as the other consent calls: onFailed only for an error
                                // with a non-null message.
                                if (error != null &&
                                        error.getMessage() != null &&
                                        error.getMessage() != "") {

                                    HaloXCommonCore.yeslog.d(">>> Remove Consented App OnErrorResponse : " + error);
                                    listener.onFailed(error.getMessage());
                                }
                            }
                        },
                        HaloXCommonCore.yeslog,
                        (short) 2) {

                    @Override
                    public boolean isUrlEncoded() {
                        return false;
                    }

                    @Override
                    public void applyParams(Map<String, String> params) {

                        // action is fixed to "remove"; id is the bean's trusted client id.
                        params.put("action", "remove");
                        if (bean != null) {
                            params.put("id", bean.getTrustedClientId());
                        }
                    }

                    @Override
                    public void applyHeaders(Map<String, String> params) {
                        // Authorization is added only when an access token is present; Accept is
                        // JSON on every call.
                        if (bean != null && bean.getAccessToken() != null) {
                            params.put("Authorization", "bearer " + bean.getAccessToken());
                        }
                        params.put("Accept", "application/json");
                    }
                };
                YesHttpEngine.getInstance().send(request);
            }
        });
    }

    // Gets a secret key, HTTP POST with a JSON body
    public static void fetchSecretKey(
            final Context context,
            final SecretKeyBean bean,
            final SecretKeyListener secretKeyListener) {

        // Requests a secret key with a JSON body built in getBody; the URL rule uses the
        // secret-key endpoint as fallback.
        com.dalvarel.MyConveyor.util.TaskUtils.execute(new com.dalvarel.MyConveyor.core.Task() {
            @Override
            public void onTask() {

                String requestUrl;
                if (!TextUtils.isEmpty(bean.getRequestUrl())) {
                    requestUrl = bean.getRequestUrl();
                } else {
                    requestUrl = EnvSelector.endPoint.EndPoint4SecretKey();
                }

                com.dalvarel.YesHttp.core.JsonRequest request = new com.dalvarel.YesHttp.core.JsonRequest(
                        requestUrl,
                        new StringResponseHandler() {
                            @Override
                            public void responseMe(String response) {
                                HaloXCommonCore.yeslog.d(">>> response of getClientSecret received");
                                try {
                                    // A body holding secretKey must also hold secretKeyUrl, or
                                    // getString throws and onFailure gets the JSONException text.
                                    // A body holding requestError goes to onFailure whole, text
                                    // that is not JSON goes to onFailure as the exception text,
                                    // and a JSON body with neither key ends with no callback.
                                    JSONObject obj = new JSONObject(response);
                                    if (obj.has("secretKey")) {
                                        String key = obj.getString("secretKey");
                                        String keyUrl = obj.getString("secretKeyUrl");
                                        SecretKeyResponseBean responseBean = new SecretKeyResponseBean(keyUrl, key);
                                        secretKeyListener.onSuccess(responseBean);

                                    } else if (obj.has("requestError")) {
                                        secretKeyListener.onFailure(response);
                                    }
                                } catch (JSONException e) {
                                    secretKeyListener.onFailure(e.toString());
                                }
                            }
                        },
                        new HttpListeners.ErrorListener() {
                            @Override
                            public void onErrorResponse(RequestException error) {
                                HaloXCommonCore.yeslog.d(">>> error in getClientSecret: " + error.getMessage());

                                // An error that is an Exception goes to onFailure as the object;
                                // anything else as its toString text.
                                if (error instanceof Exception) {
                                    secretKeyListener.onFailure(error);
                                } else {
                                    secretKeyListener.onFailure(error.toString());
                                }

                            }
                        },
                        HaloXCommonCore.yeslog,
                        (short) 2) {
                    // The body is kept in a field and built on the first getBody call only; later
                    // calls return the same text, so changes to the bean after that call are not
                    // seen. actionType is always added, so after one build the length check stays
                    // false.
                    private final JSONObject body = new JSONObject();

                    @Override
                    public String getBody() {

                        if (body.length() == 0) {
                            try {
                                if (!com.dalvarel.itool.ItoolUtils.isEmpty(bean.getUserID())) {
                                    body.put("username", bean.getUserID());
                                }

                                if (!com.dalvarel.itool.ItoolUtils.isEmpty(bean.getDevice_id())) {
                                    body.put("otpDevice", bean.getDevice_id());
                                }

                                // "create" is the only action this request sends.
                                body.put("actionType", "create");

                            } catch (JSONException e) {
                                HaloXCommonCore.yeslog.e("loadRequestToken===<:" + e.getMessage());
                            }
                        }

                        return body.toString();
                    }

                    @Override
                    public void applyHeaders(Map<String, String> params) {

                        // The user ID is sent twice: in the body as username and here as the
                        // userGUID header.
                        params.put("Content-Type", "application/json");
                        params.put("Authorization", "bearer " + bean.getAccess_token());
                        params.put("userGUID", bean.getUserID());
                    }
                };
                YesHttpEngine.getInstance().send(request);
            }
        });
    }

    // Polls the state of a self approval push, HTTP POST with a JSON body
    public static void sendPushPolling(
            final Context context,
            final SelfApprovalPollingBean bean,
            final SelfApprovalPollingListener listener) {

        // Polls with the bean's auth_req_id; the listener receives the status text on success.
        com.dalvarel.MyConveyor.util.TaskUtils.execute(new com.dalvarel.MyConveyor.core.Task() {
            @Override
            public void onTask() {

                String requestUrl;
                if (!TextUtils.isEmpty(bean.getRequestUrl())) {
                    requestUrl = bean.getRequestUrl();
                } else {
                    requestUrl = EnvSelector.endPoint.EndPoint4SelfPushPolling();
                }

                com.dalvarel.YesHttp.core.JsonRequest request = new com.dalvarel.YesHttp.core.JsonRequest(
                        requestUrl,
                        new StringResponseHandler() {
                            @Override
                            public void responseMe(String response) {
                                HaloXCommonCore.yeslog.d(">>> response of sendPushPolling: " + response);
                                try {
                                    JSONObject obj = new JSONObject(response);
                                    // onSuccess fires only for a non-empty status; an empty
                                    // status, or a body with neither status nor error, ends with
                                    // no callback. Text that is not JSON goes to onFailure with
                                    // the exception text.
                                    if (obj.has("status")) {
                                        String status = obj.getString("status");
                                        if (!TextUtils.isEmpty(status)) {
                                            listener.onSuccess(status);
                                        }
                                    } else if (obj.has("error")) {
                                        listener.onFailure(response);
                                    }
                                } catch (JSONException e) {
                                    listener.onFailure(e.toString());
                                }
                            }
                        },
                        new HttpListeners.ErrorListener() {
                            @Override
                            public void onErrorResponse(RequestException error) {
                                HaloXCommonCore.yeslog.d(">>> error in sendPushPolling: " + error.getMessage());
                                // The error's toString, not only its message, is passed on.
                                listener.onFailure(error.toString());
                            }
                        },
                        HaloXCommonCore.yeslog,
                        (short) 2) {
                    private final JSONObject body = new JSONObject();

                    @Override
                    public String getBody() {
                        // With a null auth_req_id nothing is added, so the body stays empty, "{}"
                        // is sent, and the length check lets it be rebuilt on every getBody call.
                        if (body.length() == 0) {
                            try {
                                if (bean.getAuth_req_id() != null) {
                                    body.put("auth_req_id", bean.getAuth_req_id());
                                }
                            } catch (JSONException e) {
                                LogUtils.e("JSONException in sendPushPolling", e.getMessage());
                            }
                            if (body == null) {
                                throw new IllegalArgumentException("parameter is null in sendPushPolling!");
                            }
                        }
                        return body.toString();
                    }

                    @Override
                    public void applyHeaders(Map<String, String> params) {
                        params.put("Content-Type", "application/json");
                        // The bean's access token goes in with a lowercase "bearer" prefix, next
                        // to the JSON content type.
                        params.put("Authorization", "bearer " + bean.getAccess_token());
                    }
                };
                YesHttpEngine.getInstance().send(request);
            }
        });
    }

    // Sends a self approval push, HTTP POST with a JSON body
    public static void sendPushApproval(
            final Context context,
            final SelfApprovalPushBean bean,
            final SelfApprovalPushListener listener) {

        // Starts a self-approval push for the bean's approval GUID and user ID; success yields a
        // SelfApprovalResponseBean with the status and auth_req_id, the same field name that
        // sendPushPolling puts in its body.
        com.dalvarel.MyConveyor.util.TaskUtils.execute(new com.dalvarel.MyConveyor.core.Task() {
            @Override
            public void onTask() {

                String requestUrl;
                if (!TextUtils.isEmpty(bean.getRequestUrl())) {
                    requestUrl = bean.getRequestUrl();
                } else {
                    requestUrl = EnvSelector.endPoint.EndPoint4SelfApprovalPush();
                }

                com.dalvarel.YesHttp.core.JsonRequest request = new com.dalvarel.YesHttp.core.JsonRequest(
                        requestUrl,
                        new StringResponseHandler() {
                            @Override
                            public void responseMe(String response) {
                                HaloXCommonCore.yeslog.d(">>> response of sendPushApproval: " + response);
                                try {
                                    JSONObject obj = new JSONObject(response);
                                    if (obj.has("status")) {
                                        String status = obj.getString("status");
                                        // auth_req_id is read with getString although only status
                                        // was checked, so a status without auth_req_id throws and
                                        // ends in onFailure with the exception text.
                                        String authReqId = obj.getString("auth_req_id");
                                        if (!TextUtils.isEmpty(status)) {
                                            listener.onSuccess(new SelfApprovalResponseBean(status, authReqId));
                                        }
                                    } else if (obj.has("error")) {
                                        listener.onFailure(response);
                                    }
                                } catch (JSONException e) {
                                    listener.onFailure(e.toString());
                                }
                            }
                        },
                        new HttpListeners.ErrorListener() {
                            @Override
                            public void onErrorResponse(RequestException error) {
                                HaloXCommonCore.yeslog.d(">>> error in sendPushApproval: " + error.getMessage());
                                listener.onFailure(error.toString());
                            }
                        },
                        HaloXCommonCore.yeslog,
                        (short) 2) {
                    private final JSONObject body = new JSONObject();

                    @Override
                    public String getBody() {
                        if (body.length() == 0) {
                            try {
                                // Fields are skipped only when null; an empty string is still
                                // sent.
                                if (bean.getMkapprvGuid() != null) {
                                    body.put("mkapprvGuid", bean.getMkapprvGuid());
                                }
                                if (bean.getUserID() != null) {
                                    body.put("userID", bean.getUserID());
                                }
                            } catch (JSONException e) {
                                LogUtils.e("JSONException in sendPushApproval", e.getMessage());
                            }
                            if (body == null) {
                                throw new IllegalArgumentException("parameter is null in sendPushApproval!");
                            }
                        }
                        return body.toString();
                    }

                    @Override
                    public void applyHeaders(Map<String, String> params) {
                        params.put("Content-Type", "application/json");
                        params.put("Authorization", "bearer " + bean.getAccess_token());
                    }
                };
                YesHttpEngine.getInstance().send(request);
            }
        });
    }

    // Updates the device information, HTTP POST with a JSON body
    public static void updateDeviceInfo(
            final Context context,
            final UpdateInfoBean bean,
            final UpdateInfoApiListener listener) {

        // Sends device and app details as JSON; success needs a status of exactly "success".
        com.dalvarel.MyConveyor.util.TaskUtils.execute(new com.dalvarel.MyConveyor.core.Task() {
            @Override
            public void onTask() {

                String requestUrl;
                if (!TextUtils.isEmpty(bean.getRequestUrl())) {
                    requestUrl = bean.getRequestUrl();
                } else {
                    requestUrl = EnvSelector.endPoint.EndPoint4UpdateDeviceInfo();
                }

                com.dalvarel.YesHttp.core.JsonRequest request = new com.dalvarel.YesHttp.core.JsonRequest(
                        requestUrl,
                        new StringResponseHandler() {
                            @Override
                            public void responseMe(String response) {
                                HaloXCommonCore.yeslog.d(">>> response of updateDeviceInfo: " + response);
                                try {
                                    JSONObject obj = new JSONObject(response);
                                    if (obj.has("status")) {
                                        // Any other status value produces no callback; a body with
                                        // error goes to onFailure whole, and text that is not JSON
                                        // goes there as the exception text.
                                        if (obj.getString("status").equals("success")) {
                                            listener.onSuccess();
                                        }
                                    } else if (obj.has("error")) {
                                        listener.onFailure(response);
                                    }
                                } catch (JSONException e) {
                                    listener.onFailure(e.toString());
                                }
                            }
                        },
                        new HttpListeners.ErrorListener() {
                            @Override
                            public void onErrorResponse(RequestException error) {
                                HaloXCommonCore.yeslog.d(">>> error in updateDeviceInfo: " + error.getMessage());
                                if (error instanceof Exception) {
                                    // An Exception passes its localized message; any other error
                                    // its toString.
                                    listener.onFailure(error.getLocalizedMessage());
                                } else {
                                    listener.onFailure(error.toString());
                                }
                            }
                        },
                        HaloXCommonCore.yeslog,
                        (short) 2) {
                    private final JSONObject body = new JSONObject();

                    @Override
                    public String getBody() {
                        // Each of the twelve device fields is added only when non-null, under its
                        // getter's name without the get prefix, so a bean with only make and model
                        // set sends just deviceMake and deviceModel.
                        if (body.length() == 0) {
                            try {
                                if (bean.getDeviceIMSI() != null) {
                                    body.put("deviceIMSI", bean.getDeviceIMSI());
                                }
                                if (bean.getDeviceMake() != null) {
                                    body.put("deviceMake", bean.getDeviceMake());
                                }
                                if (bean.getDeviceModel() != null) {
                                    body.put("deviceModel", bean.getDeviceModel());
                                }
                                if (bean.getDeviceType() != null) {
                                    body.put("deviceType", bean.getDeviceType());
                                }
                                if (bean.getDeviceIdentifier() != null) {
                                    body.put("deviceIdentifier", bean.getDeviceIdentifier());
                                }
                                if (bean.getDeviceOS() != null) {
                                    body.put("deviceOS", bean.getDeviceOS());
                                }
                                if (bean.getDeviceOSVersion() != null) {
                                    body.put("deviceOSVersion", bean.getDeviceOSVersion());
                                }
                                if (bean.getPushToken() != null) {
                                    body.put("pushToken", bean.getPushToken());
                                }
                                if (bean.getMkUUID() != null) {
                                    body.put("mkUUID", bean.getMkUUID());
                                }
                                if (bean.getMkVersion() != null) {
                                    body.put("mkVersion", bean.getMkVersion());
                                }
                                if (bean.getMkSDKVersion() != null) {
                                    body.put("mkSDKVersion", bean.getMkSDKVersion());
                                }
                                if (bean.getMkLanguage() != null) {
                                    body.put("mkLanguage", bean.getMkLanguage());
                                }
                            } catch (JSONException e) {
                                LogUtils.e("JSONException in runSvcLogic", e.getMessage());
                            }
                            if (body == null) {
                                throw new IllegalArgumentException("parameter is null in AuthsvcLogic!");
                            }
                        }
                        return body.toString();
                    }

                    @Override
                    public void applyHeaders(Map<String, String> params) {
                        params.put("Content-Type", "application/json");
                        // The token comes from getAccessToken here, not getAccess_token as in the
                        // push requests.
                        params.put("Authorization", "bearer " + bean.getAccessToken());
                    }
                };
                YesHttpEngine.getInstance().send(request);
            }
        });
    }

    // Sends the CJIS access request to the agency administrator, HTTP POST with a JSON body
    public static void sendCjisAdminRequest(final CjisAdminRequestBean bean, final CjisAdminRequestListener listener) {
        // The URL always comes from EnvSelector; this bean offers no override.
        com.dalvarel.MyConveyor.util.TaskUtils.execute(new com.dalvarel.MyConveyor.core.Task() {
            @Override
            public void onTask() {
                com.dalvarel.YesHttp.core.JsonRequest request = new com.dalvarel.YesHttp.core.JsonRequest(
                        EnvSelector.endPoint.EndPoint4CjisAdminRequest(),
                        new StringResponseHandler() {
                            @Override
                            public void responseMe(String response) {
                                HaloXCommonCore.yeslog.d(">>> response of sendCjisAdminRequest: " + response);
                                listener.onSuccess(response);
                            }
                        },
                        new HttpListeners.ErrorListener() {
                            @Override
                            public void onErrorResponse(RequestException error) {
                                HaloXCommonCore.yeslog.d(">>> error in sendCjisAdminRequest: " + error.getMessage());
                                try {
                                    // The error message is read as JSON holding a requestError
                                    // object: {"requestError":{"code":"E1","message":"m"}} yields
                                    // onFailed("E1", "m"), and optString gives "" for a missing
                                    // code or message. A message that is not such JSON, or is
                                    // null, ends in onFailed(null, message).
                                    JSONObject requestError = new JSONObject(error.getMessage()).getJSONObject("requestError");
                                    listener.onFailed(requestError.optString("code"), requestError.optString("message"));
                                } catch (JSONException | NullPointerException e) {
                                    listener.onFailed(null, error.getMessage());
                                }
                            }
                        },
                        HaloXCommonCore.yeslog,
                        (short) 2) {
                    @Override
                    public String getBody() {
                        // A new body is built on every call, unlike the cached bodies above. All
                        // seven fields are put unconditionally; in org.json a null value removes
                        // the key, so unset fields are simply absent from the text.
                        JSONObject body = new JSONObject();
                        try {
                            body.put("typeCode", bean.getTypeCode());
                            body.put("orgId", bean.getOrgId());
                            body.put("userName", bean.getUserName());
                            body.put("phoneNumber", bean.getPhoneNumber());
                            body.put("firstName", bean.getFirstName());
                            body.put("lastName", bean.getLastName());
                            body.put("adminEmail", bean.getAdminEmail());
                        } catch (JSONException e) {
                            LogUtils.e("JSONException in sendCjisAdminRequest", e.getMessage());
                        }
                        return body.toString();
                    }

                    @Override
                    public void applyHeaders(Map<String, String> params) {
                        params.put("Content-Type", "application/json");
                        params.put("Authorization", "bearer " + bean.getAccessToken());
                    }
                };
                YesHttpEngine.getInstance().send(request);
            }
        });
    }

    // Runs the authentication of the given logic part; the result comes in the Location header of the redirect
    public static void startAuthNSvc(
            final Context context,
            final OAuthContext.LOGIC_PART logicPart,
            final JSONObject body,
            final BaseRequest bean,
            final AuthsvcRequestListener listener,
            final Map<String, String> headers) {

        // The endpoint is picked by logicPart inside the task; the caller's JSON body is sent as
        // it is, and the outcome comes from the redirect handler rather than the response body.
        com.dalvarel.MyConveyor.util.TaskUtils.execute(new com.dalvarel.MyConveyor.core.Task() {
            @Override
            public void onTask() {

                // A non-empty bean URL skips the switch, whatever the logic part.
                String requestUrl = bean.getRequestUrl();
                if (TextUtils.isEmpty(requestUrl)) {
                    switch (logicPart) {
                        case DeviceAuthentication:
                            requestUrl = EnvSelector.endPoint.Endpoint4DeviceAuthentication();
                            break;
                        case AAIDPassWDAuthentication:
                            requestUrl = EnvSelector.endPoint.Endpoint4AAIDPassWDAuthentication();
                            break;
                        case XID_PinAuthentication:
                            requestUrl = EnvSelector.endPoint.Endpoint4XIDPinAuthentication();
                            break;
                        default:
                            // Any logic part other than the three listed throws here, from onTask,
                            // when the bean has no URL of its own.
                            throw new IllegalArgumentException("invalid logic in AuthNSvc!");
                    }
                }

                com.dalvarel.YesHttp.core.JsonRequest request = new com.dalvarel.YesHttp.core.JsonRequest(
                        bean.BuildUrlByHost(requestUrl),
                        new StringResponseHandler() {
                            // A response body counts as failure here: it is wrapped in an
                            // AuthsvcError with code "-1" and the body as both description and
                            // full failed response. Success comes only from a redirect read in the
                            // handler below.
                            @Override
                            public void responseMe(String response) {
                                HaloXCommonCore.yeslog.d("the response>>>:" + response);
                                if (listener != null) {
                                    AuthsvcError result = new AuthsvcError(bean.getClient_id(), bean.getState(),
                                            "onErrorResponsex", response, "-1");
                                    result.setFullFailedResponse(response);
                                    listener.onFailed(result);
                                }
                            }
                        },
                        new HttpListeners.ErrorListener() {
                            @Override
                            public void onErrorResponse(RequestException error) {
                                HaloXCommonCore.yeslog.e("the onErrorResponsex>>>:" + error.getMessage());
                                if (listener != null) {
                                    AuthsvcError result = new AuthsvcError(bean.getClient_id(), bean.getState(),
                                            "onErrorResponsex", error.getMessage(), "-1");
                                    HaloXCommonCore.yeslog.d("On Failed 2");
                                    // onFailed fires only for a non-empty message; with a null
                                    // listener the error is only logged.
                                    if (error.getMessage() != null && !error.getMessage().isEmpty()) {
                                        listener.onFailed(result);
                                    }
                                    return;
                                }
                                HaloXCommonCore.yeslog.e("the onErrorResponsex done:");
                            }
                        },
                        HaloXCommonCore.yeslog,
                        (short) 2) {
                    final Map<String, String> responseHeaders = new HashMap<>();

                    // Decides the result from the status code: codes refused by allowedCode become
                    // a backend error, and the rest are read from the Location header. With
                    // redirect URI R, a 302 to "R#access_token=t&state=s" is stripped to
                    // "access_token=t&state=s", parsed, found free of error fields, and reported
                    // as an AuthsvcResponse whose full success response is that stripped text.
                    final ConnectionInitializer responseHandler = new BaseResponseCodeHandler() {
                        @Override
                        public void initialize(URLConnection connection, int responseCode) {
                            HaloXCommonCore.yeslog.d("responseCode in startAuthNSvc is " + responseCode);
                            AuthsvcError result;
                            // Integer division groups codes by hundred: 200 and 204 give 2 and
                            // return, while 302 gives 3 and goes on.
                            if (responseCode / 100 == 2) {
                                return; // a 2xx body is reported once, by responseMe
                            }
                            if (!allowedCode("" + responseCode)) {
                                if (listener == null) {
                                    return;
                                }
                                result = new AuthsvcError(bean.getClient_id(), bean.getState(), "backend error",
                                        "backend is responding with responseCode:" + responseCode, "" + responseCode);
                            } else {
                                String location = connection.getHeaderField("Location");
                                HaloXCommonCore.yeslog.d("the location on http 302 is :" + location);
                                // The Location must begin with the bean's redirect URI to be
                                // parsed; otherwise the else branch builds the error.
                                if (location != null && location.startsWith(bean.getRedirect_uri())) {
                                    if (location.startsWith(bean.getRedirect_uri() + "#")) {
                                        location = location.replace(bean.getRedirect_uri() + "#", "");
                                    }
                                    Map<String, String> map = com.dalvarel.itool.ItoolUtils.parseQuery(location);
                                    if (map != null) {
                                        HaloXCommonCore.yeslog.d("the size of parameters in Redirect_uri:" + map.size());
                                        for (String key : map.keySet()) {
                                            HaloXCommonCore.yeslog.d("parameter in Redirect_uri: " + key);
                                        }
                                        AuthsvcError authsvcError = new AuthsvcError();
                                        // The redirect text is stored on the error before mapping,
                                        // so an error result reported from the map carries it.
                                        authsvcError.setFullFailedResponse(location);
                                        try {
                                            // Each of the three exceptions from ReadMap ends the
                                            // handler with a backend error carrying the exception
                                            // message and the status code.
                                            DroidJsonHandler.ReadMap(authsvcError, map, HaloXCommonCore.logProvider);
                                            HaloXCommonCore.yeslog.d("authsvcError:" + authsvcError);
                                        } catch (JSONException e) {
                                            HaloXCommonCore.yeslog.d("HttpProvider.class.getName().JSONException:"
                                                    + e.getMessage());
                                            if (listener != null) {
                                                listener.onFailed(new AuthsvcError(bean.getClient_id(), bean.getState(),
                                                        "backend error", e.getMessage(), "" + responseCode));
                                            }
                                            return;
                                        } catch (IllegalArgumentException e) {
                                            HaloXCommonCore.yeslog.d("HttpProvider.class.getName().IllegalArgumentException:"
                                                    + e.getMessage());
                                            if (listener != null) {
                                                listener.onFailed(new AuthsvcError(bean.getClient_id(), bean.getState(),
                                                        "backend error", e.getMessage(), "" + responseCode));
                                            }
                                            return;
                                        } catch (IllegalAccessException e) {
                                            HaloXCommonCore.yeslog.d("HttpProvider.class.getName().IllegalAccessException:"
                                                    + e.getMessage());
                                            if (listener != null) {
                                                listener.onFailed(new AuthsvcError(bean.getClient_id(), bean.getState(),
                                                        "backend error", e.getMessage(), "" + responseCode));
                                            }
                                            return;
                                        }
                                        // Both error fields empty after mapping means success; the
                                        // same map is then read into an AuthsvcResponse, and the
                                        // captured headers are attached.
                                        if (authsvcError.getError() == null && authsvcError.getError_description() == null) {
                                            AuthsvcResponse authsvcResponse = new AuthsvcResponse();
                                            authsvcResponse.setFullSuccessResponse(location);
                                            try {
                                                DroidJsonHandler.ReadMap(authsvcResponse, map, HaloXCommonCore.logProvider);
                                                HaloXCommonCore.yeslog.d("authsvcResponse:" + authsvcResponse);
                                            } catch (JSONException e) {
                                                HaloXCommonCore.yeslog.d(AuthRequestHelper.class.getName() + ".JSONException:"
                                                        + e.getMessage());
                                                if (listener != null) {
                                                    listener.onFailed(new AuthsvcError(bean.getClient_id(), bean.getState(),
                                                            "backend error", e.getMessage(), "" + responseCode));
                                                }
                                                return;
                                            } catch (IllegalArgumentException e) {
                                                HaloXCommonCore.yeslog.d(AuthRequestHelper.class.getName()
                                                        + ".IllegalArgumentException:" + e.getMessage());
                                                if (listener != null) {
                                                    listener.onFailed(new AuthsvcError(bean.getClient_id(), bean.getState(),
                                                            "backend error", e.getMessage(), "" + responseCode));
                                                }
                                                return;
                                            } catch (IllegalAccessException e) {
                                                HaloXCommonCore.yeslog.d(AuthRequestHelper.class.getName()
                                                        + ".IllegalAccessException:" + e.getMessage());
                                                if (listener != null) {
                                                    listener.onFailed(new AuthsvcError(bean.getClient_id(), bean.getState(),
                                                            "backend error", e.getMessage(), "" + responseCode));
                                                }
                                                return;
                                            }
                                            // add the response Headers also for utilizing the Diagnostics Headers.
                                            authsvcResponse.setHttpResponseHeader(responseHeaders);
                                            if (listener != null) {
                                                listener.onSuccess(authsvcResponse);
                                            }
                                            return;
                                        }
                                        if (listener != null) {
                                            // A mapped error goes to the listener as the object,
                                            // where checkConsentApp passes only its text.
                                            listener.onFailed(authsvcError);
                                        }
                                        return;
                                    }
                                    HaloXCommonCore.yeslog.d("empty parameters in Redirect_uri..");
                                    if (listener == null) {
                                        return;
                                    }
                                    // parseQuery gave no map, so the redirect carried no usable
                                    // parameters.
                                    result = new AuthsvcError(bean.getClient_id(), bean.getState(), "backend error",
                                            "empty parameters in Redirect_uri..", "" + responseCode);
                                } else {
                                    HaloXCommonCore.yeslog.d("the " + responseCode
                                            + " location is null or not start with Redirect_uri ");
                                    if (listener == null) {
                                        return;
                                    }
                                    result = new AuthsvcError(bean.getClient_id(), bean.getState(), "backend error",
                                            " location is null or not start with Redirect_uri ", "" + responseCode);
                                }
                            }
                            // Shared exit for the three failure cases that set result; each of
                            // them already returned when the listener is null, so listener is
                            // non-null here.
                            listener.onFailed(result);
                        }
                    };

                    @Override
                    public ConnectionInitializer getInitializer() {
                        return responseHandler;
                    }

                    @Override
                    public String getBody() {
                        // Serialises the caller's JSONObject each time getBody is called, not once
                        // when startAuthNSvc is called.
                        return body.toString();
                    }

                    @Override
                    public void applyHeaders(Map<String, String> params) {
                        // Caller headers are copied in as given; a null or empty map adds nothing.
                        if (headers != null && !headers.isEmpty()) {
                            Set<String> keys = headers.keySet();
                            if (keys != null && !keys.isEmpty()) {
                                for (String key : keys) {
                                    params.put(key, headers.get(key));
                                }
                            }
                        }
                    }

                    @Override
                    public void applyResponseHeaders(Map<String, List<String>> map) {
                        if (map != null && !map.isEmpty()) {
                            Set<String> keys = map.keySet();
                            if (keys != null && !keys.isEmpty()) {
                                for (String key : keys) {
                                    // First value of each header, later attached to the success
                                    // response.
                                    responseHeaders.put(key, map.get(key).get(0) + "");
                                }
                            }
                        }
                    }
                };
                YesHttpEngine.getInstance().send(request);
            }
        });
    }

    // Exchanges an authorization code for an access token, HTTP POST
    public static void loadAccessTokenByCode(
            final Context context,
            final String code,
            final ClientAppInforBean bean,
            final AccessTokenResponse accessTokenResponse,
            final Map<String, String> headers) {
        // Exchanges an authorization code for tokens, with the same ObjectResponse handling and
        // header capture as refreshAccessToken and the code-token endpoint as URL fallback.
        com.dalvarel.MyConveyor.util.TaskUtils.execute(new com.dalvarel.MyConveyor.core.Task() {
            @Override
            public void onTask() {

                // Filled by applyResponseHeaders and attached to the token response in
                // handleSuccess.
                final Map<String, String> mapHeaders = new HashMap<String, String>();

                String requestUrl;
                if (!TextUtils.isEmpty(bean.getRequestUrl())) {
                    requestUrl = bean.getRequestUrl();
                } else {
                    requestUrl = EnvSelector.endPoint.Endpoint4loadAccessTokenByCode();
                }
                StringRequest request = new StringRequest(
                        com.dalvarel.YesHttp.core.HttpMethod.POST,
                        requestUrl,
                        new ObjectResponse(new UniversalCallBack() {
                            public void handleSuccess(AuthsvcResponse object) {
                                if (accessTokenResponse != null) {
                                    if (object != null) {
                                        object.setHttpResponseHeader(mapHeaders);
                                    }
                                    accessTokenResponse.onTokenSuccess(object);
                                }
                            }

                            @Override
                            public void onSuccess(Object object) {
                                handleSuccess((AuthsvcResponse) object);
                            }

                            @Override
                            public void OnFailed(Object object) {
                                if (accessTokenResponse != null) {
                                    accessTokenResponse.onTokenFailed((MyError) object);
                                }
                            }
                        }) {
                            @Override
                            public Class getOnFailedInstance() {
                                return DefaultFailObject.class;
                            }

                            @Override
                            public Class getOnSuccessInstance() {
                                return AuthsvcResponse.class;
                            }
                        },
                        new HttpListeners.ErrorListener() {
                            @Override
                            public void onErrorResponse(RequestException error) {
                                HaloXCommonCore.yeslog.e("the onErrorResponse:" + error.getMessage());
                                if (accessTokenResponse != null) {
                                    // A transport error becomes a MyError with the code
                                    // "AccessTokenError".
                                    accessTokenResponse.onTokenFailed(new MyError("AccessTokenError", error.getMessage(), null));
                                }
                            }
                        },
                        HaloXCommonCore.yeslog,
                        (short) 2) {
                    @Override
                    public void applyParams(Map<String, String> params) {
                        // grant_type is fixed; code and the client fields are added only when set,
                        // and the client id and secret come from the bean's authorize-code
                        // getters.
                        params.put("grant_type", "authorization_code");
                        if (!com.dalvarel.itool.ItoolUtils.isEmpty(code)) {
                            params.put("code", code);
                        }
                        if (!com.dalvarel.itool.ItoolUtils.isEmpty(bean.getClientId_AuthorizeCode())) {
                            params.put("client_id", bean.getClientId_AuthorizeCode());
                        }
                        if (!com.dalvarel.itool.ItoolUtils.isEmpty(bean.getClientSecret_AuthorizeCode())) {
                            params.put("client_secret", bean.getClientSecret_AuthorizeCode());
                        }
                        if (!com.dalvarel.itool.ItoolUtils.isEmpty(bean.getRedirect_uri())) {
                            params.put("redirect_uri", bean.getRedirect_uri());
                        }
                        if (!com.dalvarel.itool.ItoolUtils.isEmpty(bean.getCode_verifier())) {
                            params.put("code_verifier", bean.getCode_verifier());
                        }
                        if (!com.dalvarel.itool.ItoolUtils.isEmpty(bean.getCode_challenge())) {
                            params.put("code_challenge", bean.getCode_challenge());
                        }
                        if (!com.dalvarel.itool.ItoolUtils.isEmpty(bean.getCode_challenge_method())) {
                            params.put("code_challenge_method", bean.getCode_challenge_method());
                        }
                        // Extra form fields from the bean are added last, so one can replace a
                        // standard field of the same name. Entries with an empty key or value are
                        // skipped: extras {scope=x, ""=y, a=""} add only scope=x. getExtraPost
                        // must not return null.
                        if (!bean.getExtraPost().isEmpty()) {
                            for (String key : bean.getExtraPost().keySet()) {
                                if (com.dalvarel.itool.ItoolUtils.isEmpty(key)) {
                                    continue;
                                }
                                String value = bean.getExtraPost().get(key);
                                if (com.dalvarel.itool.ItoolUtils.isEmpty(value)) {
                                    continue;
                                }
                                HaloXCommonCore.yeslog.e("getParameter: Key Ks_" + key);
                                params.put(key, value);
                            }
                        }
                    }

                    @Override
                    public void applyHeaders(Map<String, String> params) {
                        // Content-Type goes in before the caller headers, so a caller entry with
                        // that key replaces it.
                        params.put("Content-Type", "application/x-www-form-urlencoded");
                        if (headers != null && !headers.isEmpty()) {
                            Set<String> keys = headers.keySet();
                            if (keys != null && !keys.isEmpty()) {
                                for (String key : keys) {
                                    params.put(key, headers.get(key));
                                    HaloXCommonCore.yeslog.e("getHeaders: Key Ks_" + key);
                                }
                            }
                        }
                    }

                    @Override
                    public void applyResponseHeaders(Map<String, List<String>> map) {
                        if (map != null && !map.isEmpty()) {
                            Set<String> keys = map.keySet();
                            if (keys != null && !keys.isEmpty()) {
                                for (String key : keys) {
                                    mapHeaders.put(key, map.get(key).get(0) + "");
                                }
                            }
                        }
                    }
                };
                YesHttpEngine.getInstance().send(request);
            }
        });
    }

    // Gets the list of consented apps, HTTP GET
    public static void getConsentedAppList(
            final Context context,
            final String accessToken,
            final ConsentedAppResponseListener listener) {
        // The URL always comes from EnvSelector; the access token goes in with a lowercase
        // "bearer" prefix, and the body text is passed on unparsed.
        com.dalvarel.MyConveyor.util.TaskUtils.execute(new com.dalvarel.MyConveyor.core.Task() {
            @Override
            public void onTask() {
                String requestUrl = EnvSelector.endPoint.EndPoint4ConsentedAppList();
                StringRequest request = new StringRequest(
                        com.dalvarel.YesHttp.core.HttpMethod.GET,
                        requestUrl,
                        new StringResponseHandler() {
                            @Override
                            public void responseMe(String response) {
                                HaloXCommonCore.yeslog.d(">>> Consented Permission responseMe(): " + response);
                                listener.onSuccess(response);
                            }
                        },
                        new HttpListeners.ErrorListener() {
                            @Override
                            public void onErrorResponse(RequestException error) {
                                HaloXCommonCore.yeslog.d(">>> Consented app Permission responseMe(): " + error);
                                // The message is passed for every error, with no message check as
                                // in the other consent calls.
                                listener.onFailed(error.getMessage());
                            }
                        },
                        HaloXCommonCore.yeslog,
                        (short) 2) {
                    @Override
                    public void applyHeaders(Map<String, String> params) {
                        params.put("Authorization", "bearer " + accessToken);
                        params.put("Accept", "application/json");
                    }
                };
                YesHttpEngine.getInstance().send(request);
            }
        });
    }

    /**
     * Nothing is sent from this method: ForgotPasswordApplyTask does the request and reports to
     * the listener.
     */
    public static void forgotPassword(ForgotPasswordBean bean, ForgotPasswordListener listener) {
        com.dalvarel.MyConveyor.util.TaskUtils.execute(new ForgotPasswordApplyTask(bean, listener));
    }

    /**
     * Delegates to ChangePasswordRequestTask in the same way.
     */
    public static void changePassword(ChangePwdBean bean, FNChangePasswordListener listener) {
        com.dalvarel.MyConveyor.util.TaskUtils.execute(new ChangePasswordRequestTask(bean, listener));
    }

    /**
     * Delegates the ChangePwdMKHaloE bean to ChangePasswordMkTask.
     */
    public static void changePasswordMK(ChangePwdMKHaloE bean, MKeChangePasswordListener listener) {

        com.dalvarel.MyConveyor.util.TaskUtils.execute(new ChangePasswordMkTask(bean, listener));
    }

    /**
     * Delegates to SendOtpTask.
     */
    public static void sendOtp(SendOTPBean bean, FNOTPListener listener) {

        com.dalvarel.MyConveyor.util.TaskUtils.execute(new SendOtpTask(bean, listener));
    }

    /**
     * Uses UpdatePinAltTask, while updatePinMK below takes the same bean type to UpdatePinTask;
     * only the task and listener type differ.
     */
    public static void updatePin(UpdatePinRequestBean bean, FNUpdatePinListener listener) {
        com.dalvarel.MyConveyor.util.TaskUtils.execute(new UpdatePinAltTask(bean, listener));
    }

    public static void updatePinMK(UpdatePinRequestBean bean, UpdatePinMKListener listener) {
        com.dalvarel.MyConveyor.util.TaskUtils.execute(new UpdatePinTask(bean, listener));
    }

    /**
     * Uses UserRegistrationTask; registerUserMK below uses UserRegistrationAltTask with the same
     * listener type.
     */
    public static void registerUser(UserRegistrationBean bean, UserRegistrationListener listener) {

        com.dalvarel.MyConveyor.util.TaskUtils.execute(new UserRegistrationTask(bean, listener));
    }

    /**
     * The MK registration bean goes to UserRegistrationAltTask.
     */
    public static void registerUserMK(UserRegistrationMKBean bean, UserRegistrationListener listener) {

        com.dalvarel.MyConveyor.util.TaskUtils.execute(new UserRegistrationAltTask(bean, listener));
    }

    /**
     * Posts the identity-check form and turns the JSON reply into a VerifiIdentityResponse for
     * onResponse.
     */
    public static void verifyIdentity(final VerifiIdentityRequestBean bean, final VerifiIdentityListener listener) {
        com.dalvarel.MyConveyor.util.TaskUtils.execute(new com.dalvarel.MyConveyor.core.Task() {
            @Override
            public void onTask() {

                String requestUrl;
                if (!TextUtils.isEmpty(bean.getRequestUrl())) {
                    requestUrl = bean.getRequestUrl();
                } else {
                    requestUrl = EnvSelector.endPoint.Endpoint4CredentialVerifiIdentity();
                }
                StringRequest request = new StringRequest(
                        com.dalvarel.YesHttp.core.HttpMethod.POST,
                        requestUrl,
                        new StringResponseHandler() {
                            @Override
                            public void responseMe(String response) {
                                HaloXCommonCore.yeslog.d("the response in CredentialVerifiIdentity>>>:" + response);
                                JSONObject responseJson;
                                // The three failure points use different prefixes in
                                // VerifiIdentityError: "error is:" for a body that is not JSON,
                                // "errorA is:" for a field read that fails, and "errorC is:" for a
                                // transport error, so the text shows where it failed.
                                try {
                                    responseJson = new JSONObject(response);
                                } catch (JSONException e) {
                                    HaloXCommonCore.yeslog.e("the JSONException in CredentialVerifiIdentity>>>:" + e
                                            .getMessage());
                                    if (listener != null) {
                                        listener.onError(new VerifiIdentityError("error is:" + e.getMessage()));
                                    }
                                    return;
                                }
                                // code and message are both optional; a missing field stays unset
                                // and the result is still delivered.
                                VerifiIdentityResponse result = new VerifiIdentityResponse();
                                try {
                                    if (responseJson.has("code")) {
                                        result.setCode(responseJson.getString("code"));
                                    }
                                    if (responseJson.has("message")) {
                                        result.setMessage(responseJson.getString("message"));
                                    }
                                } catch (JSONException e) {
                                    HaloXCommonCore.yeslog.e("the JSONExceptionx in CredentialVerifiIdentity>>>:" + e
                                            .getMessage());
                                    if (listener != null) {
                                        listener.onError(new VerifiIdentityError("errorA is:" + e.getMessage()));
                                    }
                                    return;
                                }

                                if (listener != null) {
                                    listener.onResponse(result);
                                }
                            }
                        },
                        new HttpListeners.ErrorListener() {
                            @Override
                            public void onErrorResponse(RequestException error) {
                                HaloXCommonCore.yeslog.e("the onErrorResponseA in CredentialVerifiIdentity>>>:" +
                                        error.getMessage());
                                if (listener != null) {
                                    listener.onError(new VerifiIdentityError("errorC is:" + error.getMessage()));
                                }
                            }
                        },
                        HaloXCommonCore.yeslog,
                        (short) 2) {

                    @Override
                    public void applyParams(Map<String, String> params) {

                        // userid comes from getUserid_ccid_GUID; each notification field is added
                        // only when set.
                        if (!com.dalvarel.itool.ItoolUtils.isEmpty(bean.getUserid_ccid_GUID())) {
                            params.put("userid", bean.getUserid_ccid_GUID());
                        }

                        if (!com.dalvarel.itool.ItoolUtils.isEmpty(bean.getNotification_flow())) {
                            params.put("notification_flow", bean.getNotification_flow());
                        }

                        if (!com.dalvarel.itool.ItoolUtils.isEmpty(bean.getNotification_method())) {
                            params.put("notification_method", bean.getNotification_method());
                        }

                        if (!com.dalvarel.itool.ItoolUtils.isEmpty(bean.getNotification_value())) {
                            params.put("notification_value", bean.getNotification_value());
                        }
                    }
                };
                YesHttpEngine.getInstance().send(request);
            }
        });

    }

    // Gets the pending pushes, HTTP GET
    public static void getPendingPush(final Context context, final String accessToken,
                                      final String url, final PendingPushListener listener, Map<String, String> headers) {
        // URL resolution is left to requestPendingPush inside the task, so an empty url is
        // replaced there.
        com.dalvarel.MyConveyor.util.TaskUtils.execute(() -> requestPendingPush(url, listener, accessToken, headers));
    }

    /**
     * A null or empty data map returns before any task is queued; otherwise
     * UniversalEventLoggingTask gets the event name and map, and nothing is reported back.
     */
    public static void doUniversalEventLogging(Context context, String eventName, Map<String, String> datas) {

        if (datas == null || datas.isEmpty()) {
            HaloXCommonCore.yeslog.d("datas is null in doUniversalEventLogging");
            return;
        }
        com.dalvarel.MyConveyor.util.TaskUtils.execute(new UniversalEventLoggingTask(eventName, datas));
    }

    /**
     * Unlike the other HandleCertIDPwdOauth callers, passes the bean's post-data-to-print as the
     * last argument.
     */
    private static void sendCertPasswordAuth(CertPasswordAuthBean certPasswordAuthBean, Activity activity,
                                             String endUrl, WebViewResponseListener listener) {
        HandleCertIDPwdOauth certIDPwdOauth = new HandleCertIDPwdOauth(certPasswordAuthBean.getAlias(),
                activity,
                certPasswordAuthBean.getPostData(),
                endUrl, certPasswordAuthBean.getRedirect_uri(), certPasswordAuthBean.getPostDataToPrint());
        certIDPwdOauth.readCertificate(listener);
    }

    //******************************Helper Task Classes and methods*************************//

    private static void onPushAcknowledgementError(WebViewResponseListener listener, RequestException error) {
        HaloXCommonCore.yeslog.d(">>> error in sendPushAcknowledgement: " + error.getMessage());
        // An error that is an Exception goes to onFailure as the object; anything else as its
        // toString text.
        if (error instanceof Exception) {
            listener.onFailure(error);
        } else {
            listener.onFailure(error.toString());
        }
    }

    /**
     * The push data's own redirect URI is the target, with no EnvSelector fallback; the access
     * token goes in with a lowercase "bearer" prefix.
     */
    private static void sendPushAcknowledgement(PushDataBean pushDataBean, WebViewResponseListener listener) {
        StringRequest request =
                new StringRequest(
                        com.dalvarel.YesHttp.core.HttpMethod.POST,
                        pushDataBean.getRedirect_uri(),
                        new StringResponseHandler() {
                            @Override
                            public void responseMe(String response) {
                                HaloXCommonCore.yeslog.d(">>> response of sendPushAcknowledgement: " + response);
                                listener.onSuccess(response);
                            }
                        },
                        error -> onPushAcknowledgementError(listener, error),
                        HaloXCommonCore.yeslog,
                        (short) 2) {

                    // Overridden empty, so the form carries no parameters of its own.
                    @Override
                    public void applyParams(Map<String, String> params) {
                    }

                    @Override
                    public void applyHeaders(Map<String, String> params) {
                        params.put("Content-Type", "application/x-www-form-urlencoded");
                        params.put("Authorization", "bearer " + pushDataBean.getAccess_token());
                    }
                };
        YesHttpEngine.getInstance().send(request);
    }

    /**
     * Runs in the task queued by startCertPasswordAuth; doCertOAuthLogin reports to
     * responseCallBack.
     */
    private static void runCertPasswordAuth(String endUrl, CertPasswordAuthBean certPasswordAuthBean,
                                            Activity activity, WebResponseCallBack responseCallBack) {
        WebServiceTask webServiceTask = new WebServiceTask(endUrl, certPasswordAuthBean.getAlias(),
                certPasswordAuthBean.getPostData(),
                activity, responseCallBack, certPasswordAuthBean.getAuth_type(), certPasswordAuthBean.getUserAgentValue(), certPasswordAuthBean.getPostDataToPrint());

        webServiceTask.doCertOAuthLogin();
    }

    /**
     * Runs in the task queued by startCertEapPasswordAuth, with the bean's post-data-to-print
     * passed on.
     */
    private static void runCertEapPasswordAuth(String endUrl, CertEapPasswordAuthBean certEapPasswordAuthBean,
                                               Activity activity, WebResponseCallBack responseCallBack) {
        WebServiceTask webServiceTask = new WebServiceTask(endUrl, certEapPasswordAuthBean.getAlias(),
                certEapPasswordAuthBean.getPostData(),
                activity, responseCallBack, certEapPasswordAuthBean.getAuth_type(), certEapPasswordAuthBean.getUserAgentValue(), certEapPasswordAuthBean.getPostDataToPrint());

        webServiceTask.doCertOAuthLogin();
    }

    /**
     * Delegates to LoadIdpsTask with the listener and client id.
     */
    public static void fetchIdps(final String clientId, IDPsResponse listener) {
        com.dalvarel.MyConveyor.util.TaskUtils.execute(new LoadIdpsTask(listener, clientId));
    }

    /**
     * Delegates to RegisterSfDeviceTask with the listener and access token.
     */
    public static void registerSfDevice(String accessToken, RegisterSFDeviceListener listener) {
        com.dalvarel.MyConveyor.util.TaskUtils.execute(new RegisterSfDeviceTask(listener, accessToken));
    }

    private static void requestPendingPush(String requestUrl, PendingPushListener listener, String accessToken,
                                           Map<String, String> headers) {
        // An empty or null URL falls back to the pending-push endpoint; if that is empty too,
        // onFailure("Empty URL") ends the call before a request is built.
        if (TextUtils.isEmpty(requestUrl)) {
            requestUrl = EnvSelector.endPoint.EndPoint4PendingPush();
        }
        if (requestUrl == null || TextUtils.isEmpty(requestUrl)) {
            listener.onFailure("Empty URL");
            return;
        }
        StringRequest request =
                new StringRequest(
                        com.dalvarel.YesHttp.core.HttpMethod.GET,
                        requestUrl,
                        new StringResponseHandler() {
                            @Override
                            public void responseMe(String response) {
                                HaloXCommonCore.yeslog.d(">>> response of getPendingPush: " + response);
                                listener.onSuccess(response);
                            }
                        },
                        error -> onPendingPushError(listener, error),
                        HaloXCommonCore.yeslog,
                        (short) 2) {
                    @Override
                    public void applyHeaders(Map<String, String> params) {
                        // Standard headers go in first and caller headers after, so a caller entry
                        // with the same key replaces one; "accept" here is a lowercase key, a
                        // different map key from "Accept".
                        params.put("Content-Type", "application/json");
                        params.put("accept", "application/json");
                        params.put("Authorization", "bearer " + accessToken);
                        if (headers != null && !headers.isEmpty()) {
                            Set<String> keys = headers.keySet();
                            if (keys != null && !keys.isEmpty()) {
                                for (String key : keys) {
                                    params.put(key, headers.get(key));
                                }
                            }
                        }
                    }

                };
        YesHttpEngine.getInstance().send(request);
    }

    private static void onPendingPushError(PendingPushListener listener, RequestException error) {
        HaloXCommonCore.yeslog.d(">>> error in getPendingPush: " + error.getMessage());
        // Only the error's message is passed on.
        listener.onFailure(error.getMessage());
    }

    // Loads the authorization code with an access token; the code comes in the Location header of the 302 redirect
    public static void loadAuthorizationCode(final String accessToken, final
    AuthorizeResponse authorizeResponse,
                                             final ClientAppInforBean bean, final Map<String, String> headers) {
        final Map<String, String> responseHeaders = new HashMap<String, String>();
        // Only a 302 produces a callback from this handler; any other code, such as 200, returns
        // with nothing reported from here.
        ConnectionInitializer responseHandler =
                new BaseResponseCodeHandler() {
                    @Override
                    public void initialize(URLConnection urlConnection, int responseCode) {
                        HaloXCommonCore.yeslog.d("responseCode is " + responseCode);
                        if (HttpURLConnection.HTTP_MOVED_TEMP != responseCode) {
                            return;
                        }
                        String newUrlLocation = urlConnection.getHeaderField("Location");
                        HaloXCommonCore.yeslog.d("newUrlLocation is :" + newUrlLocation);
                        // A missing map, or a map with no code entry, ends in onAuthorizeFailed
                        // with "loginErrorD"; a non-empty code goes to onAuthorizeSuccess.
                        Map<String, String> params = com.dalvarel.itool.ItoolUtils.parseQuery(newUrlLocation);
                        String code = params == null ? null : params.get("code");
                        if (com.dalvarel.itool.ItoolUtils.isEmpty(code)) {
                            authorizeResponse.onAuthorizeFailed(new MyError
                                    ("loginErrorD",
                                            "code is null in Authorization!",
                                            null));
                        } else {
                            authorizeResponse.onAuthorizeSuccess(code);
                        }
                    }
                };
        // A GET to the authorize-by-token endpoint; the body is only logged, and transport errors
        // go to onAuthorizeFailed with "gainCodeErrorResponse".
        StringRequest request = new StringRequest(com.dalvarel.YesHttp.core.HttpMethod.GET,
                EnvSelector.endPoint
                        .Endpoint4loadAuthorizationCodeByAccessToken(),
                new StringResponseHandler() {
                    @Override
                    public void responseMe(String response) {
                        HaloXCommonCore.yeslog.d("the requestGet TextBaseResponseListener.responseMe:"
                                + response);
                    }
                },
                new HttpListeners.ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestException error) {
                        HaloXCommonCore.yeslog.d("the requestGet ErrorListener.onErrorResponse:" + error.getMessage());
                        authorizeResponse.onAuthorizeFailed(new MyError("gainCodeErrorResponse",
                                error.getMessage(), null));
                    }
                },
                HaloXCommonCore.yeslog,
                (short) 2) {
            @Override
            public void applyHeaders(Map<String, String> params) {
                // Capitalised "Bearer" here, as in the other methods that take only an access
                // token.
                params.put("Authorization", "Bearer " + accessToken);

                if (headers != null && !headers.isEmpty()) {
                    Set<String> keys = headers.keySet();
                    if (keys != null && !keys.isEmpty()) {
                        for (String key : keys) {
                            params.put(key, headers.get(key));
                        }
                    }
                }
            }

            @Override
            public void applyParams(Map<String, String> params) {
                // The authorize fields: response type and scopes come from the bean as strings,
                // and each field is added only when set.
                if (!com.dalvarel.itool.ItoolUtils.isEmpty(bean.getClientId_AuthorizeCode())) {
                    params.put("client_id", bean.getClientId_AuthorizeCode());
                }

                if (!com.dalvarel.itool.ItoolUtils.isEmpty(bean.getResponse_typeByString())) {
                    params.put("response_type", bean.getResponse_typeByString());
                }

                if (!com.dalvarel.itool.ItoolUtils.isEmpty(bean.getState())) {
                    params.put("state", bean.getState());
                }

                if (!com.dalvarel.itool.ItoolUtils.isEmpty(bean.getCode_challenge())) {
                    params.put("code_challenge", bean.getCode_challenge());
                }

                if (!com.dalvarel.itool.ItoolUtils.isEmpty(bean.getCode_challenge_method())) {
                    params.put("code_challenge_method", bean.getCode_challenge_method());
                }

                if (!com.dalvarel.itool.ItoolUtils.isEmpty(bean.getScopesByString())) {
                    params.put("scope", bean.getScopesByString());
                }

                if (!com.dalvarel.itool.ItoolUtils.isEmpty(bean.getRedirect_uri())) {
                    params.put("redirect_uri", bean.getRedirect_uri());
                }
            }

            @Override
            public ConnectionInitializer getInitializer() {
                return responseHandler;
            }

            @Override
            public void applyResponseHeaders(Map<String, List<String>> map) {
                HaloXCommonCore.yeslog.e(map.toString());

                if (map != null && !map.isEmpty()) {
                    Set<String> keys = map.keySet();
                    if (keys != null && !keys.isEmpty()) {
                        for (String key : keys) {

                            responseHeaders.put(key, map.get(key).get(0) + "");

                        }
                    }
                }

            }
        };

        // HttpURLConnection.setFollowRedirects is a process-wide default, so it also applies to
        // later connections elsewhere in the app that keep the default. It runs before send so
        // this request's connection returns the 302 to the handler instead of following it.
        HttpsURLConnection.setFollowRedirects(false);
        // Sent directly from this method, without the TaskUtils.execute task most methods here
        // use.
        YesHttpEngine.getInstance().send(request);

    }

    // Loads the user information, HTTP GET
    public static void loadUserInfor(final String accessToken, final UserInforResponse userInforResponse) {
        // Loads user information with a Bearer token; ObjectResponse builds a UserInfor on
        // success.
        com.dalvarel.MyConveyor.util.TaskUtils.execute(new com.dalvarel.MyConveyor.core.Task() {
            @Override
            public void onTask() {
                StringRequest request = new StringRequest(com.dalvarel.YesHttp.core.HttpMethod.GET, EnvSelector.endPoint
                        .Endpoint4loadUserInfor(),
                        new ObjectResponse(new UniversalCallBack() {
                            public void handleSuccess(UserInfor object) {
                                if (userInforResponse != null) {
                                    userInforResponse.onUserInforSuccess(object);
                                }
                            }

                            @Override
                            public void onSuccess(Object object) {
                                // The cast throws ClassCastException if anything other than a
                                // UserInfor arrives.
                                handleSuccess((UserInfor) object);
                            }

                            @Override
                            public void OnFailed(Object object) {
                                if (userInforResponse != null) {
                                    userInforResponse.onUserInforFailed((MyError) object);
                                }
                            }
                        }) {
                            @Override
                            public Class getOnFailedInstance() {
                                return DefaultFailObject.class;
                            }

                            @Override
                            public Class getOnSuccessInstance() {
                                return UserInfor.class;
                            }
                        },
                        new HttpListeners.ErrorListener() {
                            @Override
                            public void onErrorResponse(RequestException error) {
                                // A transport error becomes a MyError with the code
                                // "onErrorResponse".
                                userInforResponse.onUserInforFailed(new MyError("onErrorResponse", error.getMessage(),
                                        null));

                                HaloXCommonCore.yeslog.e("the onErrorResponsex>>>:" + error.getMessage());
                            }
                        },
                        HaloXCommonCore.yeslog,
                        (short) 2) {

                    @Override
                    public void applyHeaders(Map<String, String> params) {
                        params.put("Authorization", "Bearer " + accessToken);
                    }
                };
                YesHttpEngine.getInstance().send(request);
            }
        });
    }

    // Revokes an access token, HTTP POST
    public static void revokeAccessToken(final String accessToken, final String clientId, final String
            clientSecret) {
        // Fire-and-forget revocation: the body is ignored and errors are only logged;
        // token_type_hint is fixed to access_token.
        com.dalvarel.MyConveyor.util.TaskUtils.execute(new com.dalvarel.MyConveyor.core.Task() {
            @Override
            public void onTask() {
                StringRequest request = new StringRequest(com.dalvarel.YesHttp.core.HttpMethod.POST, EnvSelector.endPoint
                        .Endpoint4FirstNetRevokeAccessToken(),
                        new StringResponseHandler() {
                            @Override
                            public void responseMe(String response) {
                            }
                        },
                        new HttpListeners.ErrorListener() {
                            @Override
                            public void onErrorResponse(RequestException error) {
                                HaloXCommonCore.yeslog.d("error in revokeAccessToken:" + error.getMessage());
                            }
                        },
                        HaloXCommonCore.yeslog,
                        (short) 2) {

                    @Override
                    public void applyParams(Map<String, String> params) {
                        if (!com.dalvarel.itool.ItoolUtils.isEmpty(accessToken)) {
                            params.put("token", accessToken);
                        }

                        if (!com.dalvarel.itool.ItoolUtils.isEmpty(clientId)) {
                            params.put("client_id", clientId);
                        }

                        params.put("token_type_hint", "access_token");

                        if (!com.dalvarel.itool.ItoolUtils.isEmpty(clientSecret)) {
                            params.put("client_secret", clientSecret);
                        }

                    }

                    @Override
                    public void applyHeaders(Map<String, String> params) {
                        params.put("Content-Type", "application/x-www-form-urlencoded");
                        // The Authorization header is added only when the token is set; the same
                        // token also goes in the form as token.
                        if (!com.dalvarel.itool.ItoolUtils.isEmpty(accessToken)) {
                            params.put("Authorization", "Bearer " + accessToken);
                        }
                    }
                };
                YesHttpEngine.getInstance().send(request);
            }

        });

    }

    // Loads an access token with user name and password
    @Deprecated
    public static void loadAccessTokenByPassword(final String username, final String password, final String clientId,
                                                 final String clientSecret, final
    AccessTokenResponse tokenListener) {
        // Password grant with user name and password in the form; no response headers are
        // captured, unlike the other token calls.
        com.dalvarel.MyConveyor.util.TaskUtils.execute(new com.dalvarel.MyConveyor.core.Task() {
            @Override
            public void onTask() {
                StringRequest request = new StringRequest(com.dalvarel.YesHttp.core.HttpMethod.POST, EnvSelector.endPoint
                        .Endpoint4loadAccessTokenByIPW(),
                        new ObjectResponse(new UniversalCallBack() {
                            public void handleSuccess(AuthsvcResponse object) {
                                if (tokenListener != null) {
                                    tokenListener.onTokenSuccess(object);
                                }
                            }

                            @Override
                            public void onSuccess(Object object) {
                                handleSuccess((AuthsvcResponse) object);
                            }

                            @Override
                            public void OnFailed(Object object) {
                                if (tokenListener != null) {
                                    tokenListener.onTokenFailed((MyError) object);
                                }
                            }
                        }) {
                            @Override
                            public Class getOnFailedInstance() {
                                return DefaultFailObject.class;
                            }

                            @Override
                            public Class getOnSuccessInstance() {
                                return AuthsvcResponse.class;
                            }
                        },
                        new HttpListeners.ErrorListener() {
                            @Override
                            public void onErrorResponse(RequestException error) {
                                HaloXCommonCore.yeslog.d("the requestGet ErrorListener.onErrorResponse:" + error
                                        .getMessage());
                                if (tokenListener != null) {
                                    tokenListener.onTokenFailed(new MyError("loginError", error.getMessage(),
                                            null));
                                }
                            }
                        },
                        HaloXCommonCore.yeslog,
                        (short) 2) {

                    @Override
                    public void applyParams(Map<String, String> params) {
                        // grant_type is fixed to password; the other four fields are added only
                        // when set.
                        params.put("grant_type", "password");

                        if (!com.dalvarel.itool.ItoolUtils.isEmpty(clientId)) {
                            params.put("client_id", clientId);
                        }

                        if (!com.dalvarel.itool.ItoolUtils.isEmpty(clientSecret)) {
                            params.put("client_secret", clientSecret);
                        }

                        if (!com.dalvarel.itool.ItoolUtils.isEmpty(username)) {
                            params.put("username", username);
                        }

                        if (!com.dalvarel.itool.ItoolUtils.isEmpty(password)) {
                            params.put("password", password);
                        }

                    }
                };
                YesHttpEngine.getInstance().send(request);
            }

        });
    }

    // Logout with an access token, HTTP POST
    public static void logoutByAccessToken(final String accessToken, final Map<String, String> headers) {
        // Logout that relies on the bearer header alone: no form parameters, and the result is
        // only logged.
        com.dalvarel.MyConveyor.util.TaskUtils.execute(new com.dalvarel.MyConveyor.core.Task() {
            @Override
            public void onTask() {
                StringRequest request = new StringRequest(com.dalvarel.YesHttp.core.HttpMethod.POST, EnvSelector.endPoint
                        .Endpoint4LogOut(),
                        new StringResponseHandler() {
                            @Override
                            public void responseMe(String response) {
                                HaloXCommonCore.yeslog.d("the response in Logout>>>:" + response);
                            }
                        },
                        new HttpListeners.ErrorListener() {
                            @Override
                            public void onErrorResponse(RequestException error) {
                                HaloXCommonCore.yeslog.e("the onErrorResponseA in Logout>>>:" + error.getMessage());
                            }
                        },
                        HaloXCommonCore.yeslog,
                        (short) 2) {

                    @Override
                    public void applyHeaders(Map<String, String> params) {
                        // Caller headers go in after Authorization, so a caller "Authorization"
                        // entry replaces it.
                        params.put("Authorization", "Bearer " + accessToken);

                        if (headers != null && !headers.isEmpty()) {
                            Set<String> keys = headers.keySet();
                            if (keys != null && !keys.isEmpty()) {
                                for (String key : keys) {
                                    params.put(key, headers.get(key));
                                }
                            }
                        }
                    }
                };
                YesHttpEngine.getInstance().send(request);

            }
        });
    }

    // Revokes a refresh token, HTTP POST
    public static void revokeRefreshToken(final String refreshToken,
                                          final String clientId,
                                          final String clientSecret) {
        // Fire-and-forget revocation of a refresh token; unlike revokeAccessToken it sends no
        // Authorization header.
        com.dalvarel.MyConveyor.util.TaskUtils.execute(new com.dalvarel.MyConveyor.core.Task() {
            @Override
            public void onTask() {

                StringRequest request = new StringRequest(com.dalvarel.YesHttp.core.HttpMethod.POST, EnvSelector.endPoint
                        .Endpoint4FirstNetRevoke(),
                        new StringResponseHandler() {
                            @Override
                            public void responseMe(String response) {
                            }
                        },
                        new HttpListeners.ErrorListener() {
                            @Override
                            public void onErrorResponse(RequestException error) {
                                HaloXCommonCore.yeslog.d("error in revokeRefreshToken:" + error.getMessage());
                            }
                        },
                        HaloXCommonCore.yeslog,
                        (short) 2) {

                    @Override
                    public void applyParams(Map<String, String> params) {

                        if (!com.dalvarel.itool.ItoolUtils.isEmpty(refreshToken)) {
                            params.put("token", refreshToken);
                        }
                        if (!com.dalvarel.itool.ItoolUtils.isEmpty(clientId)) {
                            params.put("client_id", clientId);
                        }

                        // token_type_hint is fixed to refresh_token, so the server reads the token
                        // field as a refresh token.
                        params.put("token_type_hint", "refresh_token");
                        if (!com.dalvarel.itool.ItoolUtils.isEmpty(clientSecret)) {
                            params.put("client_secret", clientSecret);
                        }

                    }

                    @Override
                    public void applyHeaders(Map<String, String> params) {
                        params.put("Content-Type", "application/x-www-form-urlencoded");
                    }
                };
                YesHttpEngine.getInstance().send(request);
            }

        });
    }
}
