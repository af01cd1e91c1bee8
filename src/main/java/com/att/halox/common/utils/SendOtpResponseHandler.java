/*
 * Reads the status code of the passcode request. Only for 201 Created does it call onSuccess on
 * the task's FNOTPListener, when one is set. Other codes reach no listener method here.
 */
package com.att.halox.common.utils;

import com.att.halox.common.base.HaloXCommonCore;
import com.att.halox.common.core.FNOTPListener;
import com.dalvarel.YesHttp.core.ConnectionInitializer;

import java.net.HttpURLConnection;
import java.net.URLConnection;

class SendOtpResponseHandler implements ConnectionInitializer {
    final SendOtpRequest request;

    SendOtpResponseHandler(SendOtpRequest request) {
        this.request = request;
    }

    @Override
    public void initialize(URLConnection conn, int statusCode) {
        HaloXCommonCore.yeslog.d("the http status code of FNsendFNOTP :" + statusCode);
        if (statusCode == HttpURLConnection.HTTP_CREATED) {
            if (request.task.listener != null) {
                request.task.listener.onSuccess();
            }
        } else {
            FNOTPListener listener = request.task.listener;
        }
    }
}
