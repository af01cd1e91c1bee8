/*
 * Runs as a queued task that sends the password-reset request and passes the outcome to a
 * ForgotPasswordListener. onTask resolves the URL, wraps body and error callbacks around the
 * request, and sends it through the shared engine. A response body calls onSuccess without reading
 * its content. An error message is parsed as JSON and handed whole to the listener, or replaced by
 * a FAILED bean when parsing fails.
 */
package com.att.halox.common.utils;

import android.text.TextUtils;

import com.att.halox.common.base.HaloXCommonCore;
import com.att.halox.common.beans.FNForgotPwdErrorResponseBean;
import com.att.halox.common.beans.ForgotPasswordBean;
import com.att.halox.common.core.ForgotPasswordListener;
import com.dalvarel.YesHttp.core.HttpListeners;
import com.dalvarel.YesHttp.core.StringResponseHandler;
import com.dalvarel.YesHttp.core.YesHttpEngine;
import com.dalvarel.YesHttp.core.RequestException;

import org.json.JSONException;
import org.json.JSONObject;

class ForgotPasswordApplyTask implements com.dalvarel.MyConveyor.core.Task {

    final ForgotPasswordBean bean;
    final ForgotPasswordListener listener;

    ForgotPasswordApplyTask(ForgotPasswordBean forgotPwdBean, ForgotPasswordListener listener) {
        bean = forgotPwdBean;
        this.listener = listener;
    }

    @Override
    public void onTask() {
        // The bean's URL is used when it is not empty. Otherwise the configured apply-change
        // endpoint is used.
        String requestUrl=(!TextUtils.isEmpty(bean.getRequestUrl())?bean.getRequestUrl():EnvSelector.endPoint.Endpoint4FNForgotPwdApplyChange() );

        ForgotPasswordApplyRequest request = new ForgotPasswordApplyRequest(
                this,
                requestUrl,
                new StringResponseHandler() {
                    @Override
                    public void responseMe(String data) {
                        HaloXCommonCore.yeslog.d("responseMe in ForgetPwdFNApplyChange :" + data);
                        // Any body counts as success, and its content is only logged.
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }
                },
                new HttpListeners.ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestException error) {
                        HaloXCommonCore.yeslog.d("onErrorResponse in ForgetPwdFNApplyChange:" + error.getMessage());
                        JSONObject json = null;
                        try {
                            // error.getMessage() is expected to carry the server's JSON body, so a
                            // plain-text message makes this parse throw.
                            json = new JSONObject(error.getMessage());
                        } catch (JSONException e) {
                            HaloXCommonCore.logProvider.e(this.getClass().getSimpleName(),"JSONException:"+e.getMessage());
                            if (listener != null) {
                                // This is the fallback bean: status "FAILED", the parse error text
                                // as the third argument, and the other two arguments null.
                                listener.onFailed(new FNForgotPwdErrorResponseBean("FAILED" , null , e.getMessage() , null ));
                            }
                            return;
                        }
                        if (listener != null) {
                            // The whole parsed object goes to the bean's JSON constructor, with
                            // nothing picked out here.
                            listener.onFailed(new FNForgotPwdErrorResponseBean(json));
                        }
                    }
                },
                HaloXCommonCore.yeslog,
                (short) 2);

        YesHttpEngine.getInstance().send(request);
    }
}
