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
	 * Only HTTP 200 calls onSuccess. Any other code is just logged, and only while a listener is
	 * set.
	 */
	@Override
	public void initialize(URLConnection urlConnection, int responseCode) {
		if (responseCode == HttpURLConnection.HTTP_OK ) 
		{
			if (request.task.listener != null) {
				HaloXCommonCore.yeslog.e("OnSuccess Called in Update Pin");
				request.task.listener.onSuccess();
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
