/*
 * Turns the HTTP status of an update-pin call into listener callbacks: 201 Created calls
 * onSuccess, and any other code calls onFailed with that code.
 */
package com.att.halox.common.utils;

import com.att.halox.common.base.HaloXCommonCore;
import com.dalvarel.YesHttp.core.ConnectionInitializer;

import java.net.HttpURLConnection;
import java.net.URLConnection;

class UpdatePinAltInitializer implements ConnectionInitializer {
	UpdatePinAltInitializer(UpdatePinAltRequest request) {
		this.request = request;
	}

	final UpdatePinAltRequest request;

	@Override
	public void initialize(URLConnection urlConnection, int responseCode) {
		// Only 201 counts as success here, so a 200 goes to onFailed like any other code.
		if (responseCode == HttpURLConnection.HTTP_CREATED ) 
		{
			if (request.task.listener != null) {
				HaloXCommonCore.yeslog.e("OnSuccess Called in Update Pin FNMK");
				request.task.listener.onSuccess();
			}
		} 
		else 
		{
			if (request.task.listener != null) {
				HaloXCommonCore.yeslog.e("OnFailed Called in Update Pin FNMK");
				HaloXCommonCore.yeslog.e("The Response Code for Update Pin is : "+ responseCode);
				request.task.listener.onFailed(responseCode);
			}
		}

	}
}
