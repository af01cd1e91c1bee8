package com.att.halox.common.utils;

import android.text.TextUtils;

import com.att.halox.common.base.HaloXCommonCore;
import com.att.halox.common.beans.UpdatePinRequestBean;
import com.att.halox.common.core.FNUpdatePinListener;
import com.dalvarel.YesHttp.core.i;
import com.dalvarel.YesHttp.core.l;
import com.dalvarel.YesHttp.core.m;
import com.dalvarel.YesHttp.core.n;

class UpdatePinAltTask implements com.dalvarel.MyConveyor.core.f {

	UpdatePinAltTask(UpdatePinRequestBean bean, FNUpdatePinListener listener) {
		this.bean = bean;
		this.listener = listener;
	}

	final UpdatePinRequestBean bean;
	final FNUpdatePinListener listener;

	@Override
	public void onTask() {
		String url;
		// A non-empty bean URL overrides the environment endpoint.
		if (!TextUtils.isEmpty(bean.getRequestUrl()))
			url = bean.getRequestUrl();
		else
			url = EnvSelector.endPoint.Endpoint4UpdatelPin();

		UpdatePinAltRequest request = new UpdatePinAltRequest(this, url,
				new l() {

					// The body is only logged. Success or failure for a status code is reported by
					// UpdatePinAltInitializer.
					@Override
					public void responseMe(String response) {
						HaloXCommonCore.yeslog.d("the response in UpdatePin>>>:" + response);

					}
				}, new i.b() {
					@Override
					public void onErrorResponse(n error) {
						HaloXCommonCore.yeslog
								.e("the onErrorResponseA in UpdatePin>>>:"
										+ error.getMessage());
						// Only errors that are Exceptions are forwarded to onFailed; others are
						// just logged.
						if (error instanceof Exception) {
							listener.onFailed(error);
						}
					}
				}, HaloXCommonCore.yeslog);
		m.a().b(request);
	}

}
