/*
 * Builds the JSON request that changes a password, using the owning task's bean for everything it
 * sends. The old and new passwords go in the body, and a bearer token, the user GUID and an
 * optional user group go in the headers. The request holds a back-reference to that task. Its
 * response handler, created once per request, reads the task's listener after the status code is
 * known. The body is built on the first getBody call and reused after that.
 */
package com.att.halox.common.utils;

import com.att.halox.common.base.HaloXCommonCore;
import com.dalvarel.YesHttp.core.HttpRequest;
import com.dalvarel.YesHttp.core.HttpListeners;
import com.dalvarel.YesHttp.core.ConnectionInitializer;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ChangePasswordFirstNetRequest extends com.dalvarel.YesHttp.core.JsonRequest {
    final ChangePasswordRequestTask task;
    /**
     * This is created during field initialisation with this as its argument, which works because
     * the handler's constructor only stores the reference and reads nothing from it.
     */
    private final ConnectionInitializer responseListener = new ChangePasswordFirstNetResponseHandler(this);
    JSONObject requestJson = new JSONObject();

    ChangePasswordFirstNetRequest(ChangePasswordRequestTask task, String requestUrl, HttpListeners.ResponseListener2 responseCallback, HttpListeners.ErrorListener errorCallback, HttpRequest.HttpLogger logger) {
        super(requestUrl, responseCallback, errorCallback, logger);
        this.task = task;
    }

    @Override
    public ConnectionInitializer getInitializer() {
        return responseListener;
    }

    @Override
    public String getBody() {
        // An empty object means the body has not been built yet. After the first call the same
        // content is returned, so later changes to the bean are not picked up.
        if (this.requestJson.length() == 0) {
            try {
                requestJson.put("newPassword", task.bean.getNewPassword());
                requestJson.put("oldPassword", task.bean.getOldPassword());
            } catch (JSONException e) {
                HaloXCommonCore.yeslog.d("ForgetPwdFNApplyChange error:" + e.getMessage());
            }
        }
        return requestJson.toString();
    }

    @Override
    public void applyHeaders(Map<String, String> headers) {
        headers.put("Authorization", "Bearer " + task.bean.getAccessToken());
        headers.put("userGuid",task.bean.getUserGuid());

        // The group header is added only when the bean has a non-empty group, so a null or ""
        // group sends neither group header.
        if (task.bean.getUserGroup() != null && !task.bean.getUserGroup().isEmpty()) {
            headers.put("userGroup",task.bean.getUserGroup());
        }
        if (task.bean.getUserGroup() != null && !task.bean.getUserGroup().isEmpty()) {
            headers.put("userGroups",task.bean.getUserGroup());
        }
    }
}
