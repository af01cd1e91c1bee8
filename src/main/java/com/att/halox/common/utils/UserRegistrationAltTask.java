/*
 * Runs one user-registration call as a conveyor task and turns the reply into a
 * RegistrationUserDetails or a RegisterationPolicyException for the listener. The URL comes from
 * the bean when non-empty, else from the environment endpoint, and the request is sent through the
 * shared YesHttpEngine. A reply succeeds only when it is a JSON object whose status is "SUCCESS"
 * and which carries a data object; most other cases call onFailed with a message naming the
 * problem. Error replies are read for a requestError code and message.
 */
package com.att.halox.common.utils;

import android.text.TextUtils;

import com.att.halox.common.base.HaloXCommonCore;
import com.att.halox.common.beans.RegisterationPolicyException;
import com.att.halox.common.beans.RegistrationUserDetails;
import com.att.halox.common.beans.UserRegistrationMKBean;
import com.att.halox.common.core.UserRegistrationListener;
import com.dalvarel.YesHttp.core.HttpListeners;
import com.dalvarel.YesHttp.core.StringResponseHandler;
import com.dalvarel.YesHttp.core.YesHttpEngine;
import com.dalvarel.YesHttp.core.RequestException;

import org.json.JSONException;
import org.json.JSONObject;

class UserRegistrationAltTask implements com.dalvarel.MyConveyor.core.Task{

	UserRegistrationAltTask(
			UserRegistrationMKBean bean,
			UserRegistrationListener listener) {
		this.bean = bean;
		this.listener = listener;
	}

	final UserRegistrationMKBean bean;
	final UserRegistrationListener listener;
	@Override
	public void onTask() {
		String url;
		if(!TextUtils.isEmpty(bean.getRequestUrl()))
		 url = bean.getRequestUrl();
		else
			url = EnvSelector.endPoint.Endpoint4UserRegistration();
		
		UserRegistrationAltRequest request = new UserRegistrationAltRequest(this, url, new StringResponseHandler() {
			
			@Override
			public void responseMe(String response) {
				HaloXCommonCore.yeslog.e("the response on userRegistration.responseMe=====>:"+response);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					
				}catch (JSONException e) 
				{
					// Here the failure text carries the parser's message rather than the reply
					// itself, unlike the error path, which quotes the raw body.
					HaloXCommonCore.yeslog.e("invalid json format response in userRegistration.responseMe=====>:"+e.getMessage());
					if(listener != null)
					listener.onFailed(new RegisterationPolicyException(null, "invalid json format response in userRegistration.responseMe=====>:"+e.getMessage(),null,null));
					return;
				}
				String status = null;
				if(jsonObject.has("status")){
					
					try {
						status = jsonObject.getString("status");
						// The check is case-sensitive, so a status of "success" fails with the
						// message "invalid status in response ! status is :!success".
						if(!"SUCCESS".equals(status))
						{
							HaloXCommonCore.yeslog.e("invalid status in response ! status is :!"+status);
							if(listener != null)
							listener.onFailed(new RegisterationPolicyException(null, "invalid status in response ! status is :!"+status,null,null));
							return;
						}
					} catch (JSONException e) {
						// This path returns without any listener callback.
						HaloXCommonCore.yeslog.e("exception in getting json property:"+e.getMessage());
						return;
					}
				}
				else
				{
					HaloXCommonCore.yeslog.e("invalid status in response ! status is null!");
					if(listener != null)
					listener.onFailed(new RegisterationPolicyException(null, "invalid status in response ! status is not exist!",null,null));
					return;
				}
				String accessID = null;
				String mkid_guid = null;
				
				// data must be present, but accessID and mkid_GUID inside it are each optional and
				// stay null when absent, so onSuccess can receive nulls.
				if(jsonObject.has("data")){
					try {
						// A data value that is not a JSON object throws here and is reported
						// through onFailed.
						JSONObject data = jsonObject.getJSONObject("data");
						if(data.has("accessID"))
							accessID = data.getString("accessID");
						if(data.has("mkid_GUID"))
							mkid_guid = data.getString("mkid_GUID");
					} catch (JSONException e) {
						HaloXCommonCore.yeslog.e("exception in getting json property:"+e.getMessage());
						if(listener != null)
						listener.onFailed(new RegisterationPolicyException(null, "exception in getting json property:"+e.getMessage(),null,null));
						return;
					}
				}
				else
				{
					HaloXCommonCore.yeslog.e("invalid data in response ! data is null!");
					if(listener != null)
					listener.onFailed(new RegisterationPolicyException(null, "invalid data in response ! data is null!",null,null));
					return;
				}
				// This is reached only after status was "SUCCESS" and data was read; with no
				// listener the result is dropped.
				if(listener != null)
				listener.onSuccess(new RegistrationUserDetails(accessID, mkid_guid));
			}
		}, new HttpListeners.ErrorListener() {
			
			@Override
			public void onErrorResponse(RequestException error) {
				HaloXCommonCore.yeslog.e("the onErrorResponse in userRegistration======>>>:"+error.getMessage());
				String error_response = error.getMessage();
				JSONObject jsonObject_error;
				// A null error message is logged and reported through onFailed with the raw error
				// object.
				if(error_response == null){
					HaloXCommonCore.yeslog.e("error_response is null in userRegistration.onErrorResponse!");
					if(listener != null)
					listener.onFailed(new RegisterationPolicyException(error, error.getMessage(), error.getLocalizedMessage(), null, null));
					 return;
				}else{
					
					try {
						// An error body that is not JSON is quoted verbatim in the failure
						// message.
						jsonObject_error = new JSONObject(error_response);
					} catch (JSONException e) {
						HaloXCommonCore.yeslog.e("invalid json format response in userRegistration.onErrorResponse=====>:"+error_response);
						if(listener != null)
						listener.onFailed(new RegisterationPolicyException(null, "invalid json format response in userRegistration.onErrorResponse=====>:"+error_response,null,null));
						return;
					}
					// code and message stay null when they cannot be read; the failure is reported anyway
					String code = null;
					String message = null;
					try {
						JSONObject requestError;
						// For example, {"requestError":{"code":"E2","message":"taken"}} yields
						// onFailed with code "E2" and message "taken"; a body lacking requestError
						// makes getJSONObject throw, and the failure is reported with a null code
						// and message.
						requestError = jsonObject_error.getJSONObject("requestError");
						if(requestError==null)
						{
							HaloXCommonCore.yeslog.d("the jSONArray is null!");
							return;
						}
						// getString also throws when code or message is missing; anything read
						// before the throw is kept, so code may be set while message stays null.
						code = requestError.getString("code");
						message = requestError.getString("message");
						HaloXCommonCore.yeslog.d("the code:"+code);
						HaloXCommonCore.yeslog.d("the message:"+message);
					} catch (JSONException e) {
						HaloXCommonCore.yeslog.e("=====>:"+e.getMessage());
					}
					if(listener != null){
						RegisterationPolicyException e = new RegisterationPolicyException(code, message,null,null);
						listener.onFailed(e);
						}
				}
			}
		}, HaloXCommonCore.yeslog, (short) 2);
		YesHttpEngine.getInstance().send(request);
	}

}
