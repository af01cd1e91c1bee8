package com.att.halox.common.utils;

import com.dalvarel.YesHttp.core.e;
import com.dalvarel.YesHttp.core.h;
import com.dalvarel.YesHttp.core.i;
import com.dalvarel.YesHttp.core.j;
import com.dalvarel.YesHttp.core.k;

import java.util.Map;

import org.json.JSONObject;

/**
 * PUT request that sends both passwords as parameters and the credentials in headers.
 */
class ChangePasswordMkRequest extends k {

    final ChangePasswordMkTask task;
    private final j responseListener = new ChangePasswordMkResponseHandler(this);
    final JSONObject requestJson = new JSONObject();

    ChangePasswordMkRequest(ChangePasswordMkTask task, e method, String requestUrl, i.c responseCallback, i.b errorCallback, h.b logger, short priority) {
        super(method, requestUrl, responseCallback, errorCallback, logger, priority);
        this.task = task;
    }

    @Override
    public j a() {
        return responseListener;
    }

    @Override
    public void a(Map<String, String> params) {
        // requestJson is never filled in this class, so both passwords are added on every call.
        if (this.requestJson.length() == 0) {
            params.put("oldPassword",task.bean.getCurrentPassword());
            params.put("newPassword",task.bean.getNewPassword());
        }
    }

    @Override
    public void b(Map<String, String> headers) {
        // HTTP auth scheme names compare case-insensitively, so the lower-case "bearer" matches
        // "Bearer".
        headers.put("Authorization","bearer " + task.bean.getAccessToken());
        headers.put("userGUID",task.bean.getUid());
    }
}
