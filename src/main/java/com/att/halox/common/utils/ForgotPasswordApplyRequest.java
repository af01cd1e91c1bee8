package com.att.halox.common.utils;

import com.att.halox.common.base.HaloXCommonCore;
import com.dalvarel.YesHttp.core.h;
import com.dalvarel.YesHttp.core.i;
import com.dalvarel.YesHttp.core.j;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ForgotPasswordApplyRequest extends com.dalvarel.YesHttp.core.f {

    final ForgotPasswordApplyTask task;
    private final j responseListener = new ForgotPasswordApplyResponseHandler(this);
    JSONObject requestJson = new JSONObject();

    ForgotPasswordApplyRequest(ForgotPasswordApplyTask task, String requestUrl, i.c responseCallback, i.b errorCallback, h.b logger, short priority) {
        super(requestUrl, responseCallback, errorCallback, logger, priority);
        this.task = task;
    }


    @Override
    public j a() {
        return responseListener;
    }

    /**
     * The body is built once and cached. It holds userid, token and password, and a null value
     * leaves its key out.
     */
    @Override
    public String b() {
        if (this.requestJson.length() == 0) {
            try {
                requestJson.put("userid", task.bean.getUserid());
                requestJson.put("token", task.bean.getToken());
                requestJson.put("password", task.bean.getPassword());
            } catch (JSONException e) {
                // Keys after the failing put are missing, but the partial body is still returned.
                HaloXCommonCore.yeslog.d("ForgetPwdFNApplyChange error:" + e.getMessage());
            }
        }
        return requestJson.toString();
    }

    /**
     * Declares the JSON body produced by b().
     */
    @Override
    public void b(Map<String, String> headers) { headers.put("Content-Type","application/json"); }
}
