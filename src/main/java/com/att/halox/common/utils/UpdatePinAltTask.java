/*
 * Runs one update-pin call as a conveyor task: it picks the URL, builds an UpdatePinAltRequest
 * wired to this task, and sends it through the shared YesHttpEngine. Success or failure by status
 * code is reported by the request's initializer; this task's own handlers only log the body and
 * forward request errors to the listener.
 */
package com.att.halox.common.utils;

import android.text.TextUtils;

import com.att.halox.common.base.HaloXCommonCore;
import com.att.halox.common.beans.UpdatePinRequestBean;
import com.att.halox.common.core.FNUpdatePinListener;
import com.dalvarel.YesHttp.core.HttpListeners;
import com.dalvarel.YesHttp.core.StringResponseHandler;
import com.dalvarel.YesHttp.core.YesHttpEngine;
import com.dalvarel.YesHttp.core.RequestException;

class UpdatePinAltTask implements com.dalvarel.MyConveyor.core.Task {

	UpdatePinAltTask(UpdatePinRequestBean bean, FNUpdatePinListener listener) {
		this.bean = bean;
		this.listener = listener;
	}

	final UpdatePinRequestBean bean;
	final FNUpdatePinListener listener;

	@Override
	public void onTask() {
		String url;
		// The bean's own URL wins when non-empty; otherwise the environment's update-pin endpoint
		// is used.
		if (!TextUtils.isEmpty(bean.getRequestUrl()))
			url = bean.getRequestUrl();
		else
			url = EnvSelector.endPoint.Endpoint4UpdatelPin();

		UpdatePinAltRequest request = new UpdatePinAltRequest(this, url,
				new StringResponseHandler() {

					@Override
					public void responseMe(String response) {
						HaloXCommonCore.yeslog.d("the response in UpdatePin>>>:" + response);

					}
				}, new HttpListeners.ErrorListener() {
					@Override
					public void onErrorResponse(RequestException error) {
						HaloXCommonCore.yeslog
								.e("the onErrorResponseA in UpdatePin>>>:"
										+ error.getMessage());
						if (error instanceof Exception) {
							listener.onFailed(error);
						}
					}
				}, HaloXCommonCore.yeslog);
		YesHttpEngine.getInstance().send(request);
	}

}
