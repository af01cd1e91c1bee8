/*
 * Runs as a queued task that requests a one-time passcode and reports to an FNOTPListener. onTask
 * picks the bean's URL or the configured verify-OTP endpoint, builds a SendOtpRequest with body
 * and error callbacks, and sends it through the shared engine. Any response body counts as
 * success. An error message is parsed as JSON and handed whole to the listener, with a FAILED
 * fallback when parsing fails.
 */
package com.att.halox.common.utils;

import android.text.TextUtils;

import com.att.halox.common.base.HaloXCommonCore;
import com.att.halox.common.beans.FNForgotPwdErrorResponseBean;
import com.att.halox.common.beans.SendOTPBean;
import com.att.halox.common.core.FNOTPListener;
import com.dalvarel.YesHttp.core.HttpListeners;
import com.dalvarel.YesHttp.core.StringResponseHandler;
import com.dalvarel.YesHttp.core.YesHttpEngine;
import com.dalvarel.YesHttp.core.RequestException;

import org.json.JSONException;
import org.json.JSONObject;

class SendOtpTask implements com.dalvarel.MyConveyor.core.Task {

    final SendOTPBean bean;
    final FNOTPListener listener;

    SendOtpTask(SendOTPBean sendOTPBean,FNOTPListener listener) {
        bean=sendOTPBean;
        this.listener=listener;
    }

    @Override
    public void onTask() {
        // TextUtils.isEmpty treats null and "" the same way, so either one falls back to
        // EnvSelector.
        String requestUrl=(!TextUtils.isEmpty(bean.getRequestUrl())?bean.getRequestUrl():EnvSelector.endPoint.Endpoint4FNForgotPwdSendVerifyOTP() );
        SendOtpRequest request = new SendOtpRequest(
                this,
                requestUrl,
                new StringResponseHandler() {
                    @Override
                    public void responseMe(String data) {
                        HaloXCommonCore.yeslog.d("responseMe in sendFNOTP :" + data);
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }
                },
                new HttpListeners.ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestException error) {
                        HaloXCommonCore.yeslog.d("sendFNOTP:" + error.getMessage());
                        JSONObject jsonObject = null;
                        try {
                            // The server's JSON error body is expected in the message. For
                            // example, a message of "timeout" fails to parse and produces a bean
                            // with status FAILED and the parse error text.
                            jsonObject = new JSONObject(error.getMessage());
                        } catch (JSONException e) {
                            HaloXCommonCore.logProvider.e(this.getClass().getSimpleName(),"JSONException:"+e.getMessage());
                            if (listener != null) {
                                listener.onFailed(new FNForgotPwdErrorResponseBean("FAILED" , null , e.getMessage() , null ));
                            }
                            return;
                        }
                        if (listener != null) {
                            // The whole parsed object is handed to the bean's JSON constructor.
                            listener.onFailed(new FNForgotPwdErrorResponseBean(jsonObject));
                        }
                    }
                },
                HaloXCommonCore.yeslog,
                (short) 2);

        YesHttpEngine.getInstance().send(request);
    }
}
