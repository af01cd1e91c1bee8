/*
 * Sends one event log entry as a conveyor task. onTask builds a UniversalEventLoggingRequest for
 * the environment's logging endpoint with priority 2 and sends it through the shared
 * YesHttpEngine. There is no listener, so the response and any error are only logged and the
 * caller never learns the result.
 */
package com.att.halox.common.utils;

import com.att.halox.common.base.HaloXCommonCore;
import com.dalvarel.YesHttp.core.HttpListeners;
import com.dalvarel.YesHttp.core.StringResponseHandler;
import com.dalvarel.YesHttp.core.YesHttpEngine;
import com.dalvarel.YesHttp.core.RequestException;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class UniversalEventLoggingTask implements com.dalvarel.MyConveyor.core.Task {

    /**
     * Access token that the request sends as the Bearer Authorization value.
     */
    final String token;
    /**
     * Raw map read by UniversalEventLoggingRequest.getBody, which drops entries with an empty key
     * or value.
     */
    final Map params;

    UniversalEventLoggingTask(String accessTokenId, Map params) {
        this.token = accessTokenId;
        this.params = params;
    }

    @Override
    public void onTask() {
        UniversalEventLoggingRequest universalEventLoggingReq = new UniversalEventLoggingRequest(
                this,
                EnvSelector.endPoint.EndPoint4CommonLogging(),
                new StringResponseHandler() {
                    @Override
                    public void responseMe(String response) {
                        HaloXCommonCore.yeslog.d(">>> response of doUniversalEventLogging: " + response);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                        } catch (JSONException e) {
                            HaloXCommonCore.yeslog.d(">>> response JSONException of doUniversalEventLogging: " + response);
                        }
                    }
                },
                new HttpListeners.ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestException error) {
                        HaloXCommonCore.yeslog.d(">>> error in doUniversalEventLogging: " + error.getMessage());
                    }
                },
                HaloXCommonCore.yeslog, (short) 2);

        YesHttpEngine.getInstance().send(universalEventLoggingReq);
    }
}
