/*
 * Runs the SNAP API call as a conveyor task and turns its reply into a token. onTask takes the URL
 * from the request bean or the environment default, builds a SnapApiRequest that reads this task's
 * two beans, and sends it through the shared YesHttpEngine. On success the reply is parsed: the
 * first array element under MK_HALOFN, a plain object otherwise. Its "data" value is stored in the
 * device auth bean, and a SnapApiResponseBean with status, nonce and token goes to onSuccess.
 * Parse failures and HTTP errors both reach onFailure as a RequestException.
 */
package com.att.halox.common.utils;

import android.text.TextUtils;

import com.att.halox.common.base.HaloXCommonCore;
import com.att.halox.common.beans.DeviceAuthsvcRequestBean;
import com.att.halox.common.beans.ProjectId;
import com.att.halox.common.beans.SnapApiRequestBean;
import com.att.halox.common.beans.SnapApiResponseBean;
import com.att.halox.common.core.SnapApiListener;
import com.dalvarel.YesHttp.core.HttpListeners;
import com.dalvarel.YesHttp.core.StringResponseHandler;
import com.dalvarel.YesHttp.core.YesHttpEngine;
import com.dalvarel.YesHttp.core.RequestException;

import org.json.JSONArray;
import org.json.JSONObject;

class SnapApiRequestTask implements com.dalvarel.MyConveyor.core.Task {

    /**
     * Read by SnapApiRequest.getBody for the request id, action, nonce and application id, and
     * here for the URL.
     */
    final SnapApiRequestBean requestBean;
    /**
     * Supplies the device identifier for the body and receives the token from a successful reply.
     */
    final DeviceAuthsvcRequestBean deviceAuth;
    final SnapApiListener listener;

    SnapApiRequestTask(SnapApiRequestBean requestBean, DeviceAuthsvcRequestBean deviceAuth, SnapApiListener listener) {
        this.requestBean = requestBean;
        this.deviceAuth = deviceAuth;
        this.listener = listener;
    }

    @Override
    public void onTask() {
        String requestUrl = !TextUtils.isEmpty(requestBean.getRequestUrl()) ? requestBean.getRequestUrl() :
                EnvSelector.endPoint.EndPoint4SnapApi();
        SnapApiRequest snapApiRequest = new SnapApiRequest(this,
                requestUrl,
                new StringResponseHandler() {
                    @Override
                    public void responseMe(String response) {
                        // the response carries the token, so only its arrival is logged
                        HaloXCommonCore.yeslog.d(">>> response of sendSnapApiNew received");
                        try {
                            JSONObject jsonObject;
                            //get a obj[] by HaloFN
                            if (ProjectId.MK_HALOFN.equals(HaloXCommonCore.mProjectId)) {
                                // Mirrors the array wrapping that SnapApiRequest applies for
                                // MK_HALOFN. An empty array makes getJSONObject(0) throw into the
                                // catch.
                                JSONArray jSONArray = new JSONArray(response);
                                jsonObject = jSONArray.getJSONObject(0);
                            } else {
                                jsonObject = new JSONObject(response);
                                // Only whether a push token is set is logged, not its value.
                                HaloXCommonCore.yeslog.d("Device Push Token : " + (deviceAuth.getPushToken() != null ? "set" : "null"));
                            }
                            // "data", "status" and "nonce" are all required. A missing one throws
                            // into the catch below, which reports it to onFailure.
                            String msp_token = jsonObject.getString("data");
                            HaloXCommonCore.yeslog.d("SNAP Token : " + (msp_token.isEmpty() ? "empty" : "received"));
                            // The token is stored before status and nonce are read. A reply
                            // without "nonce" therefore still leaves the token in deviceAuth while
                            // onFailure is reported.
                            deviceAuth.buildMspToken(msp_token);
                            SnapApiResponseBean response_bean = new SnapApiResponseBean(jsonObject.getString("status"),
                                    jsonObject.getString("nonce"),
                                    msp_token);
                            listener.onSuccess(response_bean);
                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.onFailure(new RequestException(e.getMessage()));
                        }
                    }
                },
                new HttpListeners.ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestException error) {
                        HaloXCommonCore.yeslog.d(">>> error in sendSnapApiNew: " + error.getMessage());
                        listener.onFailure(error);
                    }
                },
                HaloXCommonCore.yeslog, (short) 2);

        YesHttpEngine.getInstance().send(snapApiRequest);
    }
}
