/*
 * Builds the request for UpdatePinTask: a JSON body holding only the pin, with the bean's sub sent
 * as the userGUID header alongside the bearer token and a JSON content type.
 */
package com.att.halox.common.utils;

import com.att.halox.common.base.HaloXCommonCore;
import com.dalvarel.YesHttp.core.HttpRequest;
import com.dalvarel.YesHttp.core.HttpListeners;
import com.dalvarel.YesHttp.core.ConnectionInitializer;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class UpdatePinRequest extends com.dalvarel.YesHttp.core.JsonRequest {
	final UpdatePinTask task;
	JSONObject body = new JSONObject();

	UpdatePinRequest(UpdatePinTask task, String Url,
			HttpListeners.ResponseListener2 responseListener, HttpListeners.ErrorListener errorListener,
			HttpRequest.HttpLogger httpLogger) {
		super(Url, responseListener, errorListener, httpLogger);
		this.task = task;
	}

	/**
	 * This is created before the constructor sets task, which the initializer reads only once a
	 * response arrives.
	 */
	private final ConnectionInitializer initializer = new UpdatePinInitializer(
			this);

	@Override
	public ConnectionInitializer getInitializer() {

		return initializer;
	}

	@Override
	public String getBody() {
		// The body is built once and cached; with a null pin it stays empty and each call returns
		// "{}".
		if (body.length() == 0) {
			try {
				if(task.bean.getPin()!=null)
					body.put("pin", task.bean.getPin());
			} catch (JSONException e) {
				HaloXCommonCore.yeslog.e(e.getMessage());
			}
		}
		return body.toString();
	}
	

	@Override
	public void applyHeaders(Map<String, String> headers) {
		// Header values are read from the bean when headers are applied, so a null token yields
		// "Bearer null".
		headers.put("Authorization", "Bearer "+ task.bean.getAccess_token());// "Bearer ACCESS_TOKEN"
		headers.put("userGUID", task.bean.getSub());
		headers.put("Content-Type", "application/json");
	}
}
