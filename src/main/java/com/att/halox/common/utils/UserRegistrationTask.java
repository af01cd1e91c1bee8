/*
 * Runs the user registration call as a conveyor task and maps the reply to listener callbacks.
 * onTask takes the URL from the bean or the environment endpoint, builds a UserRegistrationRequest
 * that reads the bean, and sends it through the shared YesHttpEngine. A success reply must be JSON
 * with status "SUCCESS" and a "data" object. Its optional accessID and mkid_GUID become a
 * RegistrationUserDetails for onSuccess. A different status, a missing status or data, or
 * unparseable text goes to onFailed with a RegisterationPolicyException. HTTP errors are parsed
 * for a requestError code and message before onFailed. With a null listener, results are only
 * logged.
 */
package com.att.halox.common.utils;

import android.text.TextUtils;

import com.att.halox.common.base.HaloXCommonCore;
import com.att.halox.common.beans.RegisterationPolicyException;
import com.att.halox.common.beans.RegistrationUserDetails;
import com.att.halox.common.beans.UserRegistrationBean;
import com.att.halox.common.core.UserRegistrationListener;
import com.dalvarel.YesHttp.core.HttpListeners;
import com.dalvarel.YesHttp.core.StringResponseHandler;
import com.dalvarel.YesHttp.core.YesHttpEngine;
import com.dalvarel.YesHttp.core.RequestException;

import org.json.JSONException;
import org.json.JSONObject;

class UserRegistrationTask implements com.dalvarel.MyConveyor.core.Task {

    /**
     * Shared with UserRegistrationRequest, which reads it for both body and headers.
     */
    final UserRegistrationBean bean;
    final UserRegistrationListener listener;

    UserRegistrationTask(UserRegistrationBean bean, UserRegistrationListener listener) {
        this.bean = bean;
        this.listener = listener;
    }

    @Override
    public void onTask() {
        // A null or empty URL in the bean falls back to the environment's registration endpoint.
        String requestUrl = !TextUtils.isEmpty(bean.getRequestUrl()) ? bean.getRequestUrl() :
                EnvSelector.endPoint.Endpoint4UserRegistration();
        UserRegistrationRequest request = new UserRegistrationRequest(this,
                requestUrl,
                new StringResponseHandler() {
                    @Override
                    public void responseMe(String response) {
                        HaloXCommonCore.yeslog.e("the response on userRegistration.responseMe=====>:" + response);
                        JSONObject responseJson = null;
                        try {
                            responseJson = new JSONObject(response);
                        } catch (JSONException e) {
                            HaloXCommonCore.yeslog.e("invalid json format response in userRegistration.responseMe=====>:" + e.getMessage());
                            if (null != listener) {
                                listener.onFailed(new RegisterationPolicyException(null, "invalid json format response in userRegistration.responseMe=====>:" + e.getMessage(), null, null));
                            }
                            return;
                        }

                        // "status" is checked first so that a reply without it gets its own
                        // failure message instead of a parse error.
                        if (responseJson.has("status")) {
                            try {
                                String status = responseJson.getString("status");
                                // The match is exact and case-sensitive, so "success" is handled
                                // as a non-success status.
                                if ("SUCCESS".equals(status)) {
                                    if (responseJson.has("data")) {
                                        // If "data" holds a string instead of an object, this
                                        // throws into the catch below.
                                        JSONObject data = responseJson.getJSONObject("data");
                                        String accessId = null;
                                        String mkidGuid = null;
                                        // Both ids are optional. Data {"accessID":"a1"} gives
                                        // accessId "a1" and mkidGuid null, and data {} still calls
                                        // onSuccess with two nulls.
                                        if (data.has("accessID")) {
                                            accessId = data.getString("accessID");
                                        }
                                        if (data.has("mkid_GUID")) {
                                            mkidGuid = data.getString("mkid_GUID");
                                        }
                                        if (null != listener) {
                                            listener.onSuccess(new RegistrationUserDetails(accessId, mkidGuid));
                                        }

                                    } else {
                                        HaloXCommonCore.yeslog.e("invalid data in response ! data is null!");
                                        if (null != listener) {
                                            listener.onFailed(new RegisterationPolicyException(null, "invalid data in response ! data is null!", null, null));
                                        }
                                        return;
                                    }

                                } else { //status is not success
                                    HaloXCommonCore.yeslog.e("invalid status in response ! status is :!" + status);
                                    // If a non-success body lacks requestError, code or message,
                                    // this throws into the catch below. That catch reports it
                                    // through onFailed with the parse message.
                                    JSONObject errorObj = responseJson.getJSONObject("requestError");
                                    // A body
                                    // {"status":"FAILED","requestError":{"code":"E1","message":"bad"}}
                                    // gives the listener code E1 and message bad.
                                    String errorCode = errorObj.getString("code");
                                    String errorMsg = errorObj.getString("message");
                                    if (null != listener) {
                                        listener.onFailed(new RegisterationPolicyException(errorCode, errorMsg, null, null));
                                    }
                                    return;
                                }

                            } catch (JSONException e) {
                                // Reached from either status branch whenever a property is missing
                                // or has the wrong type. The listener gets a null code and the
                                // parse message.
                                HaloXCommonCore.yeslog.e("exception in getting json property:" + e.getMessage());
                                if (null != listener) {
                                    listener.onFailed(new RegisterationPolicyException(null, "exception in getting json property:" + e.getMessage(), null, null));
                                }
                            }

                        } else {//without status property
                            HaloXCommonCore.yeslog.e("invalid status in response ! status is null!");
                            if (null != listener) {
                                listener.onFailed(new RegisterationPolicyException(null, "invalid status in response ! status is not exist!", null, null));
                            }
                            return;
                        }

                    }
                },
                new HttpListeners.ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestException error) {
                        HaloXCommonCore.yeslog.e("the onErrorResponse in userRegistration======>>>:" + error.getMessage());
                        // On this path the message should hold the server's JSON error body.
                        String error_response = error.getMessage();
                        // A null error message is logged and reported through onFailed with the
                        // raw error object.
                        if (error_response == null) {
                            HaloXCommonCore.yeslog.e("error_response is null in userRegistration.onErrorResponse!");
                            if (null != listener) {
                                // This constructor form carries the RequestException itself,
                                // together with its message and localized message.
                                listener.onFailed(new RegisterationPolicyException(error, error.getMessage(), error.getLocalizedMessage(), null, null));
                            }

                        } else {
                            JSONObject jsonObj = null;
                            String code = null;
                            String msg = null;

                            try {
                                // An error body that is not JSON is reported with the original
                                // RequestException, not a code and message.
                                jsonObj = new JSONObject(error_response);
                            } catch (JSONException e) {
                                HaloXCommonCore.yeslog.e("invalid json format response in userRegistration.onErrorResponse=====>:" + error_response);
                                if (null != listener) {
                                    listener.onFailed(new RegisterationPolicyException(error, error.getMessage(), error.getLocalizedMessage(), null, null));
                                }
                                return;
                            }

                            try {
                                JSONObject requestError = jsonObj.getJSONObject("requestError");
                                if (requestError == null) {
                                    HaloXCommonCore.yeslog.d("the jSONArray is null!");
                                    return;
                                }
                                // Code is read before message. {"requestError":{"code":"E2"}}
                                // leaves code E2 and a null message, while a missing code leaves
                                // both null. The catch only logs in both cases.
                                code = requestError.getString("code");
                                msg = requestError.getString("message");
                                HaloXCommonCore.yeslog.d("the code:" + code);
                                HaloXCommonCore.yeslog.d("the message:" + msg);

                            } catch (JSONException e) {
                                HaloXCommonCore.yeslog.e("=====>:" + e.getMessage());

                            }
                            // Runs after any JSON error body, even when nothing could be read, so
                            // the listener still hears of the failure, possibly with null code and
                            // message.
                            if (null != listener) {
                                RegisterationPolicyException registerationPolicyException = new RegisterationPolicyException(code, msg, null, null);
                                listener.onFailed(registerationPolicyException);

                            }
                        }
                    }
                },
                HaloXCommonCore.yeslog, (short) 2);
        YesHttpEngine.getInstance().send(request);
    }
}
