package com.att.halox.common.utils;

import com.dalvarel.YesHttp.core.h;
import com.dalvarel.YesHttp.core.i;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterSfDeviceRequest extends com.dalvarel.YesHttp.core.f {

    final RegisterSfDeviceTask task;
    private final JSONObject body = new JSONObject();

    RegisterSfDeviceRequest(RegisterSfDeviceTask task, String url, i.c responseListener, i.b errorListener, h.b logger, short t) {
        super(url, responseListener, errorListener, logger, t);
        this.task = task;
    }

    @Override
    public String b() {
        // The body is always {"opType":"SFD_OFF"}, built once and reused.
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
    public void b(Map<String, String> headers) {
        headers.put("Content-Type", "application/json");
        // The scheme here is the lowercase "bearer", while the other requests in this package send
        // "Bearer".
        headers.put("Authorization", "bearer " + task.token);
    }
}
