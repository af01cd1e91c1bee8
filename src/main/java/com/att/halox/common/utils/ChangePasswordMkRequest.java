/*
 * Builds a string request that sends the old and new passwords as form parameters. It adds an
 * Authorization header with the bearer token and a userGUID header, all read from the owning
 * ChangePasswordMkTask's bean. The HTTP method and priority are passed in by the task. A handler
 * created once per request reports the result by status code.
 */
package com.att.halox.common.utils;

import com.dalvarel.YesHttp.core.HttpMethod;
import com.dalvarel.YesHttp.core.HttpRequest;
import com.dalvarel.YesHttp.core.HttpListeners;
import com.dalvarel.YesHttp.core.ConnectionInitializer;
import com.dalvarel.YesHttp.core.StringRequest;

import java.util.Map;

import org.json.JSONObject;

class ChangePasswordMkRequest extends StringRequest {

    final ChangePasswordMkTask task;
    private final ConnectionInitializer responseListener = new ChangePasswordMkResponseHandler(this);
    final JSONObject requestJson = new JSONObject();

    ChangePasswordMkRequest(ChangePasswordMkTask task, HttpMethod method, String requestUrl, HttpListeners.ResponseListener2 responseCallback, HttpListeners.ErrorListener errorCallback, HttpRequest.HttpLogger logger, short priority) {
        super(method, requestUrl, responseCallback, errorCallback, logger, priority);
        this.task = task;
    }

    @Override
    public ConnectionInitializer getInitializer() {
        return responseListener;
    }

    @Override
    public void applyParams(Map<String, String> params) {
        // The parameters are added only while requestJson is empty, and this class itself never
        // puts anything into it. Both passwords are read from the bean at the moment the
        // parameters are applied.
        if (this.requestJson.length() == 0) {
            params.put("oldPassword",task.bean.getCurrentPassword());
            params.put("newPassword",task.bean.getNewPassword());
        }
    }

    @Override
    public void applyHeaders(Map<String, String> headers) {
        // The scheme here is lower-case "bearer", unlike the "Bearer" in
        // ChangePasswordFirstNetRequest.
        headers.put("Authorization","bearer " + task.bean.getAccessToken());
        headers.put("userGUID",task.bean.getUid());
    }
}
