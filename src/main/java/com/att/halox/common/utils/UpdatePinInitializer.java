package com.att.halox.common.utils;

import com.att.halox.common.base.HaloXCommonCore;
import com.dalvarel.YesHttp.core.ConnectionInitializer;

import java.net.HttpURLConnection;
import java.net.URLConnection;

class UpdatePinInitializer implements ConnectionInitializer {
	UpdatePinInitializer(UpdatePinRequest request) {
		this.request = request;
	}

	final UpdatePinRequest request;

	/**
	 * Only logs: an HTTP 200 body goes on to the task's response handler, which calls onSuccess
	 * for status "SUCCESS". Other codes are logged only while a listener is set.
	 */
	@Override
	public void initialize(URLConnection urlConnection, int responseCode) {
		if (responseCode == HttpURLConnection.HTTP_OK ) 
		{
			if (request.task.listener != null) {
				HaloXCommonCore.yeslog.e("HTTP 200 in Update Pin");
			}
		} 
		else 
		{
			if (request.task.listener != null) {
				HaloXCommonCore.yeslog.e("OnFailed Called in Update Pin");
				HaloXCommonCore.yeslog.e("The Response Code for Update Pin is : "+ responseCode);
			}
		}

	}
}
