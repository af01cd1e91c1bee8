/*
 * Builds the body and headers for the universal event logging call from its task. The body is a
 * flat JSON object. It holds the app's client id as "appName" when one is set, plus every
 * parameter whose key and value are both non-empty. The task's token goes into a Bearer
 * Authorization header.
 */
package com.att.halox.common.utils;

import com.att.halox.common.base.HaloXCommonCore;
import com.dalvarel.YesHttp.core.HttpRequest;
import com.dalvarel.YesHttp.core.HttpListeners;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class UniversalEventLoggingRequest extends com.dalvarel.YesHttp.core.JsonRequest {

    final UniversalEventLoggingTask task;
    private final JSONObject body = new JSONObject();

    UniversalEventLoggingRequest(UniversalEventLoggingTask task, String url, HttpListeners.ResponseListener2 responseListener, HttpListeners.ErrorListener errorListener, HttpRequest.HttpLogger logger, short priority) {
        super(url, responseListener, errorListener, logger, priority);
        this.task = task;
    }

    @Override
    public String getBody() {
        // The body is built once and reused on later calls.
        if (body.length() == 0) {
            try {
                if (null != HaloXCommonCore.haloAppInfor && !com.dalvarel.itool.ItoolUtils.isEmpty(HaloXCommonCore.haloAppInfor.getClient_id())) {
                    body.put("appName", HaloXCommonCore.haloAppInfor.getClient_id());
                }

                String param;
                for (Object o : task.params.keySet()) {
                    param = (String) o;
                    // Keys and values are cast to String. Params {"event":"login","note":""} yield
                    // only "event" next to appName. A param named "appName" is put later, so it
                    // replaces the client id.
                    if (!com.dalvarel.itool.ItoolUtils.isEmpty(param) && !com.dalvarel.itool.ItoolUtils.isEmpty((String) task.params.get(param))) {
                        body.put(param, task.params.get(param));
                    }
                }
            } catch (JSONException e) {
                HaloXCommonCore.yeslog.e("doUniversalEventLogging error===<:" + e.getMessage());
            }
        }
        return body.toString();
    }

    @Override
    public void applyHeaders(Map<String, String> headers) {
        headers.put("Content-Type", "application/json");
        headers.put("Authorization", "Bearer " + task.token);
    }
}
