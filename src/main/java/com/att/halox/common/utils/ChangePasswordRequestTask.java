/*
 * Runs one change-password call as a conveyor task. onTask takes the URL from the bean, or the
 * change-password endpoint of the selected environment when the bean has none. It builds a
 * ChangePasswordFirstNetRequest around this task and hands it to the shared YesHttpEngine. The
 * result comes back through two callbacks. Any success response leads to onSuccess. On error, the
 * message is parsed as JSON into a failure bean, or, when it is not JSON, a "FAILED" bean with the
 * parse message is sent instead. A null listener means results are only logged.
 */
package com.att.halox.common.utils;

import android.text.TextUtils;

import com.att.halox.common.base.HaloXCommonCore;
import com.att.halox.common.beans.ChangePwdBean;
import com.att.halox.common.beans.FNChangePasswordErrorResponseBean;
import com.att.halox.common.core.FNChangePasswordListener;
import com.dalvarel.YesHttp.core.HttpListeners;
import com.dalvarel.YesHttp.core.StringResponseHandler;
import com.dalvarel.YesHttp.core.YesHttpEngine;
import com.dalvarel.YesHttp.core.RequestException;

import org.json.JSONException;
import org.json.JSONObject;

class ChangePasswordRequestTask implements com.dalvarel.MyConveyor.core.Task {
    final ChangePwdBean bean;
    final FNChangePasswordListener listener;

    ChangePasswordRequestTask(ChangePwdBean bean,FNChangePasswordListener listener){
        this.bean = bean;
        this.listener = listener;
    }

    @Override
    public void onTask() {
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to the environment
        // endpoint.
        String requestUrl = !TextUtils.isEmpty(bean.getRequestUrl())?bean.getRequestUrl():
                EnvSelector.endPoint.Endpoint4ChangePassword();
        ChangePasswordFirstNetRequest changePasswordFirstNetRequest = new ChangePasswordFirstNetRequest(this, requestUrl, new StringResponseHandler() {
            @Override
            public void responseMe(String response) {
                // The response body is not inspected, so any string delivered here counts as
                // success.
                HaloXCommonCore.yeslog.d("responseMe in ChangePasswordFirstNet :" + response);
                if (listener != null){
                    listener.onSuccess();
                }
            }
        }, new HttpListeners.ErrorListener() {
            @Override
            public void onErrorResponse(RequestException error) {
                HaloXCommonCore.yeslog.d("ChangePasswordFirstNet error:" + error.getMessage());
                JSONObject jsonObject = null;
                try {
                    // The error message should hold the server's JSON error body. Plain text such
                    // as a timeout message cannot be parsed and lands in the catch.
                    jsonObject = new JSONObject(error.getMessage());
                }catch (JSONException e){
                    HaloXCommonCore.logProvider.e(getClass().getSimpleName(), "JSONException:" + e.getMessage());
                    if (listener != null)
                        listener.onFailed(new FNChangePasswordErrorResponseBean("FAILED", null, e.getMessage(), null));
                    return;
                }
                if (listener != null){
                    listener.onFailed(new FNChangePasswordErrorResponseBean(jsonObject));
                }
            }
        }, HaloXCommonCore.yeslog);

        YesHttpEngine.getInstance().send(changePasswordFirstNetRequest);
    }
}
