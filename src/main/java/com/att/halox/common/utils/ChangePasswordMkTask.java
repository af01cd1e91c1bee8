/*
 * Runs as a queued task that sends the change-password PUT request and turns the server's replies
 * into calls on the listener. onTask takes the URL from the bean, falling back to a configured
 * endpoint, and wraps a body callback and an error callback around the request. It then sends the
 * request through the shared HTTP engine. The listener can be reached from these callbacks and
 * from the request's own status handler.
 */
package com.att.halox.common.utils;

import android.text.TextUtils;

import com.att.halox.common.base.HaloXCommonCore;
import com.att.halox.common.beans.ChangePwdMKHaloE;
import com.att.halox.common.beans.MKeChangePasswordResponseBean;
import com.att.halox.common.core.MKeChangePasswordListener;
import com.dalvarel.YesHttp.core.HttpListeners;
import com.dalvarel.YesHttp.core.StringResponseHandler;
import com.dalvarel.YesHttp.core.YesHttpEngine;
import com.dalvarel.YesHttp.core.RequestException;

import org.json.JSONException;
import org.json.JSONObject;

class ChangePasswordMkTask implements com.dalvarel.MyConveyor.core.Task {

    /**
     * The bean supplies the URL, the passwords, the access token and the uid that
     * ChangePasswordMkRequest reads. The listener may be null, and every callback checks it before
     * use.
     */
    final ChangePwdMKHaloE bean;
    final MKeChangePasswordListener listener;

    ChangePasswordMkTask(ChangePwdMKHaloE change,MKeChangePasswordListener listener) {
        bean=change;
        this.listener=listener;
    }

    @Override
    public void onTask() {
        // A null or empty URL in the bean selects the endpoint from EnvSelector instead.
        String requestUrl=(!TextUtils.isEmpty(bean.getRequestUrl())?bean.getRequestUrl():EnvSelector.endPoint.Endpoint4ChangePasswordMKHaloE() );

        ChangePasswordMkRequest request = new ChangePasswordMkRequest(
                this,
                com.dalvarel.YesHttp.core.HttpMethod.PUT,
                requestUrl,
                new StringResponseHandler() {
                    @Override
                    public void responseMe(String data) {
                        HaloXCommonCore.yeslog.d("ChangePasswordMKHaloE.responseMe:" + data);
                        JSONObject response = null;
                        try {
                            response = new JSONObject(data);
                            // If the "status" key is missing, getString throws, and the catch
                            // below only logs the error.
                            String status = response.getString("status");
                            // The comparison ignores case, but the original text is passed on. For
                            // example, {"status":"Success"} calls onSuccess("Success"). Any other
                            // status value gets no callback from this handler.
                            if (status.toLowerCase().equals("success") && listener!=null) {
                               listener.onSuccess(status);
                            }
                        } catch (JSONException e) {
                            HaloXCommonCore.yeslog.d("ChangePasswordMKHaloE caught JSONException : "+e.getMessage());
                        }

                    }
                },
                new HttpListeners.ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestException error) {
                        HaloXCommonCore.yeslog.d("ChangePasswordMKHaloE.onErrorResponse:" + error.getMessage());
                        JSONObject jsonObject = null;
                        try {
                            // The error message is expected to hold the server's JSON body. If it
                            // is not JSON, or lacks status, requestError, code or message, the
                            // catch reports "FAILED" with the parse error as the message.
                            jsonObject = new JSONObject(error.getMessage());
                            String status = jsonObject.getString("status");
                            // Only the exact upper-case "FAILED" yields the server's code and
                            // message. After that call, nothing further is sent.
                            if (status.equals("FAILED")) {
                                JSONObject requestError = jsonObject.getJSONObject("requestError");
                                String code = requestError.getString("code");
                                String message = requestError.getString("message");
                                if (listener!=null)
                                    listener.onFailure(new MKeChangePasswordResponseBean(status,code,message));
                                return;
                            }
                        } catch (JSONException e) {
                            HaloXCommonCore.logProvider.e(this.getClass().getSimpleName(),"JSONException:"+e.getMessage());
                            if (listener!=null)
                                listener.onFailure(new MKeChangePasswordResponseBean("FAILED",null,e.getMessage()));
                            return;
                        }
                        // Reached for any parsed status other than "FAILED". The whole JSON is
                        // passed as the message, with no code.
                        if (listener!=null)
                            listener.onFailure(new MKeChangePasswordResponseBean("FAILED",null,jsonObject.toString()));
                    }
                },
                HaloXCommonCore.yeslog,
                (short) 2);

        // Every task in this package sends its request through this same engine instance.
        YesHttpEngine.getInstance().send(request);


    }
}
