/*
 * Builds the JSON request that submits a forgot-password reset. The body carries the user id, the
 * token and the new password from the owning task's bean. The headers declare JSON content. A
 * status handler, created once per request, reports 201 Created to the task's listener.
 */
package com.att.halox.common.utils;

import com.att.halox.common.base.HaloXCommonCore;
import com.dalvarel.YesHttp.core.HttpRequest;
import com.dalvarel.YesHttp.core.HttpListeners;
import com.dalvarel.YesHttp.core.ConnectionInitializer;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ForgotPasswordApplyRequest extends com.dalvarel.YesHttp.core.JsonRequest {

    final ForgotPasswordApplyTask task;
    /**
     * This is created during field initialisation with this as its argument. The handler only
     * keeps the reference, so the half-built request is not read yet.
     */
    private final ConnectionInitializer responseListener = new ForgotPasswordApplyResponseHandler(this);
    JSONObject requestJson = new JSONObject();

    ForgotPasswordApplyRequest(ForgotPasswordApplyTask task, String requestUrl, HttpListeners.ResponseListener2 responseCallback, HttpListeners.ErrorListener errorCallback, HttpRequest.HttpLogger logger, short priority) {
        super(requestUrl, responseCallback, errorCallback, logger, priority);
        this.task = task;
    }


    @Override
    public ConnectionInitializer getInitializer() {
        return responseListener;
    }

    @Override
    public String getBody() {
        // The body is filled on the first call only, and the same content is returned afterwards.
        // If a put throws, the error is logged, and any keys put before it stay in the body.
        if (this.requestJson.length() == 0) {
            try {
                requestJson.put("userid", task.bean.getUserid());
                requestJson.put("token", task.bean.getToken());
                requestJson.put("password", task.bean.getPassword());
            } catch (JSONException e) {
                HaloXCommonCore.yeslog.d("ForgetPwdFNApplyChange error:" + e.getMessage());
            }
        }
        return requestJson.toString();
    }

    /**
     * Declares the JSON body produced by getBody().
     */
    @Override
    public void applyHeaders(Map<String, String> headers) { headers.put("Content-Type","application/json"); }
}
