/*
 * Runs the SF device registration call as a conveyor task. onTask builds a RegisterSfDeviceRequest
 * for the environment's endpoint with priority 2 and sends it through the shared YesHttpEngine.
 * Success and error both end in listener.onComplete, passing the response body or the error
 * message. The caller always receives a string and must tell the two cases apart itself.
 */
package com.att.halox.common.utils;

import com.att.halox.common.base.HaloXCommonCore;
import com.att.halox.common.core.RegisterSFDeviceListener;
import com.dalvarel.YesHttp.core.HttpListeners;
import com.dalvarel.YesHttp.core.StringResponseHandler;
import com.dalvarel.YesHttp.core.YesHttpEngine;
import com.dalvarel.YesHttp.core.RequestException;

class RegisterSfDeviceTask implements com.dalvarel.MyConveyor.core.Task {

    /**
     * Called without a null check in both callbacks, so it must be non-null.
     */
    final RegisterSFDeviceListener listener;
    /**
     * Read by RegisterSfDeviceRequest.applyHeaders for the Authorization header.
     */
    final String token;

    RegisterSfDeviceTask(RegisterSFDeviceListener listener, String token){
        this.listener = listener;
        this.token = token;
    }

    @Override
    public void onTask() {
        String requestUrl =  EnvSelector.endPoint.EndPoint4RegisterSFDevice();
        RegisterSfDeviceRequest request = new RegisterSfDeviceRequest(this, requestUrl, new StringResponseHandler() {
            @Override
            public void responseMe(String response) {
                HaloXCommonCore.yeslog.d(">>> response of registerSFDevice: " + response);
                listener.onComplete(response);
            }
        }, new HttpListeners.ErrorListener() {
            @Override
            public void onErrorResponse(RequestException error) {
                HaloXCommonCore.yeslog.d(">>> error in registerSFDevice: " + error.getMessage());
                listener.onComplete(error.getMessage());
            }
        }, HaloXCommonCore.yeslog, (short) 2);

        YesHttpEngine.getInstance().send(request);
    }
}
