/*
 * Builds the JSON request that asks the server to send a one-time passcode. The body holds the
 * user id and last name from the owning SendOtpTask's bean, and the headers declare JSON content.
 * Its status handler reports 201 Created to the task's listener.
 */
package com.att.halox.common.utils;

import com.att.halox.common.base.HaloXCommonCore;
import com.dalvarel.YesHttp.core.HttpRequest;
import com.dalvarel.YesHttp.core.HttpListeners;
import com.dalvarel.YesHttp.core.ConnectionInitializer;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class SendOtpRequest extends com.dalvarel.YesHttp.core.JsonRequest {

    final SendOtpTask task;
    /**
     * This is created during field initialisation with this as its argument, and the handler only
     * stores the reference.
     */
    private final ConnectionInitializer responseListener = new SendOtpResponseHandler(this);
    JSONObject requestJson = new JSONObject();

    SendOtpRequest(SendOtpTask task, String requestUrl, HttpListeners.ResponseListener2 responseCallback, HttpListeners.ErrorListener errorCallback, HttpRequest.HttpLogger logger, short priority) {
        super(requestUrl, responseCallback, errorCallback, logger, priority);
        this.task = task;
    }

    @Override
    public ConnectionInitializer getInitializer() {
        return responseListener;
    }

    @Override
    public String getBody() {
        // The body is filled on the first call only. Later calls return the same content even if
        // the bean changes, and a put failure is only logged.
        if (this.requestJson.length() == 0) {
            try {
                this.requestJson.put("userid",task.bean.getUserid());
                this.requestJson.put("lastName",task.bean.getLastName());
            } catch (JSONException e) {
                HaloXCommonCore.yeslog.d("sendFNOTP error:" + e.getMessage());
            }
        }
        return this.requestJson.toString();
    }

    /**
     * Declares the JSON body produced by getBody().
     */
    @Override
    public void applyHeaders(Map<String, String> headers) { headers.put("Content-Type","application/json"); }
}
