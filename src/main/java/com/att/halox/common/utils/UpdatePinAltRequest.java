package com.att.halox.common.utils;

import com.att.halox.common.base.HaloXCommonCore;
import com.dalvarel.YesHttp.core.h;
import com.dalvarel.YesHttp.core.i;
import com.dalvarel.YesHttp.core.j;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class UpdatePinAltRequest extends com.dalvarel.YesHttp.core.f {
	final UpdatePinAltTask task;
	JSONObject body = new JSONObject();

	UpdatePinAltRequest(UpdatePinAltTask task, String Url,
			i.c responseListener, i.b errorListener,
			h.b httpLogger) {
		super(Url, responseListener, errorListener, httpLogger);
		this.task = task;
	}

	private final j initializer = new UpdatePinAltInitializer(
			this);

	@Override
	public j a() {

		return initializer;
	}

	@Override
	public String b() {
		// The body is built once and reused. If pin and sub are both null, it stays {} and is
		// rebuilt on each call. With only pin "1234", the body is {"pin":"1234"}.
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
	public void b(Map<String, String> headers) {
		// A null access token yields the header "Bearer null".
		headers.put("Authorization", "Bearer "+ task.bean.getAccess_token());// "Bearer ACCESS_TOKEN"
	}
}
