/*
 * Defines the HTTP request for the SF device call. The body is a fixed JSON object
 * {"opType":"SFD_OFF"}. The headers carry a JSON content type and the owning task's token as the
 * Authorization value.
 */
package com.att.halox.common.utils;

import com.dalvarel.YesHttp.core.HttpRequest;
import com.dalvarel.YesHttp.core.HttpListeners;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterSfDeviceRequest extends com.dalvarel.YesHttp.core.JsonRequest {

    final RegisterSfDeviceTask task;
    private final JSONObject body = new JSONObject();

    RegisterSfDeviceRequest(RegisterSfDeviceTask task, String url, HttpListeners.ResponseListener2 responseListener, HttpListeners.ErrorListener errorListener, HttpRequest.HttpLogger logger, short priority) {
        super(url, responseListener, errorListener, logger, priority);
        this.task = task;
    }

    @Override
    public String getBody() {
        // The body is filled only on the first call and reused afterwards, so repeated getBody
        // calls return the same text.
        if (body.length() == 0) {
            try {
                body.put("opType", "SFD_OFF");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (body == null) {
                throw new IllegalArgumentException("parameter is null in AuthsvcLogic!");
            }
        }
        return body.toString();
    }

    @Override
    public void applyHeaders(Map<String, String> headers) {
        headers.put("Content-Type", "application/json");
        headers.put("Authorization", "bearer " + task.token);
    }
}
