/*
 * Runs one update-pin call as a conveyor task and reports the outcome to an UpdatePinMKListener
 * from the response body rather than the status code. A non-empty URL is required: the bean's URL
 * is preferred, then the environment endpoint, and with neither the listener fails at once without
 * a request. A successful response calls onSuccess only when its JSON status is "SUCCESS"; error
 * responses that carry a message are parsed for a requestError code and message and reported
 * through onFailed.
 */
package com.att.halox.common.utils;

import android.text.TextUtils;

import com.att.halox.common.base.HaloXCommonCore;
import com.att.halox.common.beans.RegisterationPolicyException;
import com.att.halox.common.beans.UpdatePinRequestBean;
import com.att.halox.common.core.UpdatePinMKListener;
import com.dalvarel.YesHttp.core.HttpListeners;
import com.dalvarel.YesHttp.core.StringResponseHandler;
import com.dalvarel.YesHttp.core.YesHttpEngine;
import com.dalvarel.YesHttp.core.RequestException;

import org.json.JSONException;
import org.json.JSONObject;

class UpdatePinTask implements com.dalvarel.MyConveyor.core.Task {

	UpdatePinTask(UpdatePinRequestBean bean, UpdatePinMKListener listener) {
		this.bean = bean;
		this.listener = listener;
	}

	final UpdatePinRequestBean bean;
	final UpdatePinMKListener listener;

	@Override
	public void onTask() {
		String url;
		if (!TextUtils.isEmpty(bean.getRequestUrl()))
			url = bean.getRequestUrl();
		else
			url = EnvSelector.endPoint.Endpoint4UpdatePin();

		if (!TextUtils.isEmpty(url)) {
			UpdatePinRequest request = new UpdatePinRequest(this, url,
					new StringResponseHandler() {

						@Override
						public void responseMe(String response) {

							try {
								// The body must be a JSON object; a JSON array or plain text
								// throws here and is only logged.
								JSONObject jsonObject = new JSONObject(response);
								if(jsonObject.has("status")){
									HaloXCommonCore.yeslog
									.e("The response status is:"+jsonObject.getString("status"));
									String status = jsonObject.getString("status");
									// Any other status, a missing status or an unparsable body
									// gives no callback at all.
									if(status.equals("SUCCESS")){
										listener.onSuccess();
									}
								}
							} catch (JSONException e) {
								HaloXCommonCore.yeslog
								.e("Response has JSON Exception"+e);
							}
							
							HaloXCommonCore.yeslog
									.d("the response in UpdatePin>>>:"
											+ response);

						}
					}, new HttpListeners.ErrorListener() {
						@Override
						public void onErrorResponse(RequestException error) {
							HaloXCommonCore.yeslog
									.e("the onErrorResponseA in UpdatePin>>>:"
											+ error.getMessage());
							String error_response = error.getMessage();
							JSONObject jsonObject;
							HaloXCommonCore.yeslog
							.e("the onErrorResponse in UpdatePin======>>>:"
									+ error.getMessage());
							// A null error message ends here with only a log line, so the listener
							// hears nothing.
							if (error_response == null) {
								HaloXCommonCore.yeslog
										.e("error_response is null in UpdatePin.onErrorResponse!");
								return;
							} else {

								try {
									// A message that is not JSON is passed on verbatim inside the
									// failure text.
									jsonObject = new JSONObject(error_response);
								} catch (JSONException e) {
									HaloXCommonCore.yeslog.e("invalid json format response in UpdatePin.onErrorResponse=====>:"+error_response);
									if(listener != null)
									listener.onFailed(new RegisterationPolicyException(null, "invalid json format response in UpdatePin.onErrorResponse=====>:"+error_response,null,null));
									return;
								}
								// code and message stay null when they cannot be read; the failure is reported anyway
								String code = null;
								String message = null;
								try {
									JSONObject requestError;
									// For example, an error body
									// {"requestError":{"code":"E1","message":"bad pin"}} yields
									// onFailed with code "E1" and message "bad pin"; without
									// requestError, getJSONObject throws and both stay null.
									requestError = jsonObject
											.getJSONObject("requestError");
									if (requestError == null) {
										HaloXCommonCore.yeslog
												.d("the jSONArray is null!");
										return;
									}
									code = requestError.getString("code");
									message = requestError
											.getString("message");
									HaloXCommonCore.yeslog.d("the code:" + code);
									HaloXCommonCore.yeslog.d("the message:"
											+ message);
								} catch (JSONException e) {
									HaloXCommonCore.yeslog.e("=====>:" + e.getMessage());
								}
								if (listener != null) {
									RegisterationPolicyException e = new RegisterationPolicyException(
											code, message, null, null);
									listener.onFailed(e);
								}
							}
						}
					}, HaloXCommonCore.yeslog);
			YesHttpEngine.getInstance().send(request);
		} else {
			
			// This is reached only when both the bean URL and the endpoint are empty, so no
			// request is sent.
			listener.onFailed(new RegisterationPolicyException(null, "Response Code is 300",null,null));
			
		}
	}

}
