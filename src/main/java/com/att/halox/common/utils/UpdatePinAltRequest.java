/*
 * Builds the update-pin request: a JSON body of the bean's pin and sub, a bearer token header, and
 * an initializer that reports the response status.
 */
package com.att.halox.common.utils;

import com.att.halox.common.base.HaloXCommonCore;
import com.dalvarel.YesHttp.core.HttpRequest;
import com.dalvarel.YesHttp.core.HttpListeners;
import com.dalvarel.YesHttp.core.ConnectionInitializer;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class UpdatePinAltRequest extends com.dalvarel.YesHttp.core.JsonRequest {
	final UpdatePinAltTask task;
	JSONObject body = new JSONObject();

	UpdatePinAltRequest(UpdatePinAltTask task, String Url,
			HttpListeners.ResponseListener2 responseListener, HttpListeners.ErrorListener errorListener,
			HttpRequest.HttpLogger httpLogger) {
		super(Url, responseListener, errorListener, httpLogger);
		this.task = task;
	}

	/**
	 * This runs before the constructor sets task, which works because the initializer reads task
	 * only when a response arrives.
	 */
	private final ConnectionInitializer initializer = new UpdatePinAltInitializer(
			this);

	@Override
	public ConnectionInitializer getInitializer() {

		return initializer;
	}

	@Override
	public String getBody() {
		// The body is built once and cached; with pin and sub both null it stays empty, so every
		// call rebuilds it and returns "{}".
		if (body.length() == 0) {
			try {
				if(task.bean.getPin()!=null)
					body.put("pin", task.bean.getPin());
				if(task.bean.getSub()!=null)	 body.put("sub",task.bean.getSub());
				
				
			} catch (JSONException e) {
				HaloXCommonCore.yeslog.e(e.getMessage());
			}
		}
		return body.toString();
	}
	

	@Override
	public void applyHeaders(Map<String, String> headers) {
		headers.put("Authorization", "Bearer "+ task.bean.getAccess_token());// "Bearer ACCESS_TOKEN"
	}
}
