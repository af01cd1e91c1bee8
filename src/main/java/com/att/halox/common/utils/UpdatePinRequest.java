package com.att.halox.common.utils;

import com.att.halox.common.base.HaloXCommonCore;
import com.dalvarel.YesHttp.core.h;
import com.dalvarel.YesHttp.core.i;
import com.dalvarel.YesHttp.core.j;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class UpdatePinRequest extends com.dalvarel.YesHttp.core.f {
	final UpdatePinTask task;
	JSONObject body = new JSONObject();

	UpdatePinRequest(UpdatePinTask task, String Url,
			i.c responseListener, i.b errorListener,
			h.b httpLogger) {
		super(Url, responseListener, errorListener, httpLogger);
		this.task = task;
	}

	private final j initializer = new UpdatePinInitializer(
			this);

	@Override
	public j a() {

		return initializer;
	}

	@Override
	public String b() {
		// The body is built once and reused. A null pin leaves the body {}, and it is rebuilt on
		// each call. With pin "1234", the body is {"pin":"1234"}.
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
	public void b(Map<String, String> headers) {
		// The user GUID goes in a header here, not in the body as in UpdatePinAltRequest.
		headers.put("Authorization", "Bearer "+ task.bean.getAccess_token());// "Bearer ACCESS_TOKEN"
		headers.put("userGUID", task.bean.getSub());
		headers.put("Content-Type", "application/json");
	}
}
