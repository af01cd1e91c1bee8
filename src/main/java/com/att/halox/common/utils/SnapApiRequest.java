/*
 * Builds the SNAP API request from its SnapApiRequestTask. The body holds the request id, action,
 * nonce and application id from the request bean, plus the device identifier from the device auth
 * bean. Under the MK_HALOFN project the object is wrapped in a one-element JSON array; otherwise
 * it is sent bare. Headers ask for JSON and gzip, and isGzip reports true to the HTTP engine.
 */
package com.att.halox.common.utils;

import com.att.halox.common.base.HaloXCommonCore;
import com.att.halox.common.beans.ProjectId;
import com.dalvarel.YesHttp.core.HttpRequest;
import com.dalvarel.YesHttp.core.HttpListeners;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SnapApiRequest extends com.dalvarel.YesHttp.core.JsonRequest {

    final SnapApiRequestTask task;
    private final JSONObject body = new JSONObject();

    SnapApiRequest(SnapApiRequestTask task, String url, HttpListeners.ResponseListener2 responseListener, HttpListeners.ErrorListener errorListener, HttpRequest.HttpLogger logger, short priority) {
        super(url, responseListener, errorListener, logger, priority);
        this.task = task;
    }

    @Override
    public String getBody() {
        // The fields are filled once and cached. A JSONException only logs, so any keys already
        // put stay in the body.
        if (body.length() == 0) {
            try {
                body.put("request-id", task.requestBean.getRequestId());
                body.put("action", task.requestBean.getAction());
                body.put("nonce", task.requestBean.getNonce());
                body.put("device-id", task.deviceAuth.getDeviceIdentifier());
                body.put("application-id", task.requestBean.getApplicationId());
            } catch (JSONException e) {
                LogUtils.e("JSONException in sendSnapApiNew", e.getMessage());
            }
            if (body == null) {
                throw new IllegalArgumentException("parameter is null in sendSnapApiNew!");
            }
        } //end if
        //add a [] object for HaloFN API
        if (ProjectId.MK_HALOFN.equals(HaloXCommonCore.mProjectId)) {
            return new JSONArray().put(body).toString();
        }
        return body.toString();
    }

    @Override
    public void applyHeaders(Map<String, String> headers) {
        headers.put("Content-Type", "application/json");
        headers.put("Accept", "*/*");
        headers.put("content-encoding", "gzip");
        headers.put("accept-encoding", "gzip");
    }

    @Override
    public boolean isGzip() {
        return true;
    }
}
