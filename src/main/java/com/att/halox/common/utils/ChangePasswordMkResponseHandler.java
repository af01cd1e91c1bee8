/*
 * Turns the status code of the change-password call into a call on the task's listener, when a
 * listener is set. 201 Created calls onSuccess("success"). Any other code calls onFailure with a
 * bean whose status is "failure", whose code is the number as text, and whose message is null.
 */
package com.att.halox.common.utils;

import com.att.halox.common.base.HaloXCommonCore;
import com.att.halox.common.beans.MKeChangePasswordResponseBean;
import com.dalvarel.YesHttp.core.ConnectionInitializer;

import java.net.HttpURLConnection;
import java.net.URLConnection;

class ChangePasswordMkResponseHandler implements ConnectionInitializer {
    final ChangePasswordMkRequest request;

    ChangePasswordMkResponseHandler(ChangePasswordMkRequest request) {
        this.request = request;
    }

    @Override
    public void initialize(URLConnection conn, int statusCode) {
        HaloXCommonCore.yeslog.d("the http status code of ChangePassword for Halo E :" + statusCode);
        if (statusCode == HttpURLConnection.HTTP_CREATED) {
            if (request.task.listener != null) {
                request.task.listener.onSuccess("success");
            }
        } else {
            if (request.task.listener != null) {
                // For example, a 400 reply produces status "failure", code "400" and a null
                // message.
                MKeChangePasswordResponseBean failureData = new MKeChangePasswordResponseBean("failure",String.valueOf(statusCode),null);
                request.task.listener.onFailure(failureData);
            }
        }
    }
}
