/*
 * Builds the JSON body for an authentication service call and hands it to
 * AuthRequestHelper.startAuthNSvc. runSvcLogic first lets the subclass fill the shared jSONObject
 * through LoadParameters. It then copies each non-null request field under a fixed key and adds
 * the request's extra post data. Finally it starts the call, passing the context, logic part,
 * listener and soParams through unchanged. Later puts replace earlier ones, so request fields
 * override subclass values with the same key, and extra post data overrides both.
 */
package com.att.halox.common.utils;

import android.content.Context;

import com.att.halox.common.beans.BaseRequest;
import com.att.halox.common.core.AuthsvcRequestListener;
import com.att.halox.common.oauth.OAuthContext;
import com.dalvarel.itool.ItoolUtils;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAuthsvcLogic {

	/**
	 * One object per instance, reused by every runSvcLogic call on it, so keys put by an earlier
	 * call stay unless a later call writes the same key.
	 */
	private final JSONObject jSONObject = new JSONObject();

	public void runSvcLogic(Context context, OAuthContext.LOGIC_PART logicPart, BaseRequest request, AuthsvcRequestListener listener, Map<String, String> soParams)  {
		LoadParameters(jSONObject);
		try {
			if (request.getEapToken() != null) {
				jSONObject.put("eapToken", request.getEapToken());
			}
			if (request.getMspToken() != null) {
				jSONObject.put("mspToken", request.getMspToken());
			}
			if (request.getDeviceMake() != null) {
				jSONObject.put("deviceMake", request.getDeviceMake());
			}
			if (request.getDeviceModel() != null) {
				jSONObject.put("deviceModel", request.getDeviceModel());
			}
			if (request.getDeviceType() != null) {
				jSONObject.put("deviceType", request.getDeviceType());
			}
			if (request.getDeviceIdentifier() != null) {
				jSONObject.put("deviceIdentifier", request.getDeviceIdentifier());
			}
			if (request.getDeviceOS() != null) {
				jSONObject.put("deviceOS", request.getDeviceOS());
			}
			if (request.getDeviceOSVersion() != null) {
				jSONObject.put("deviceOSVersion", request.getDeviceOSVersion());
			}
			if (request.getPushToken() != null) {
				jSONObject.put("pushToken", request.getPushToken());
			}
			if (request.getMkUUID() != null) {
				jSONObject.put("mkUUID", request.getMkUUID());
			}
			if (request.getMkVersion() != null) {
				jSONObject.put("mkVersion", request.getMkVersion());
			}
			if (request.getMkSDKVersion() != null) {
				jSONObject.put("mkSDKVersion", request.getMkSDKVersion());
			}
			if (request.getMkLanguage() != null) {
				// mkLanguage is stored as its getValue() result rather than as the object itself.
				jSONObject.put("mkLanguage", request.getMkLanguage().getValue());
			}
			if (request.getMcc() != null) {
				jSONObject.put("mcc", request.getMcc());
			}
			if (request.getMnc() != null) {
				jSONObject.put("mnc", request.getMnc());
			}

			Map<String, String> extraPostData = request.getExtraPostData();
			if(!extraPostData.isEmpty()){
				Iterator<String> iterator = extraPostData.keySet().iterator();
				while (iterator.hasNext()){
					String key = iterator.next();
					// An entry is skipped when its key or its value is empty per
					// ItoolUtils.isEmpty, so an extra entry mapping "channel" to "" adds nothing.
					if(!ItoolUtils.isEmpty(key)) {
						String value = extraPostData.get(key);
						if (!ItoolUtils.isEmpty(value)){
							jSONObject.put(key,value);
						}
					}
				}
			}

		} catch (JSONException e) {
			// A JSONException stops copying the remaining fields, but the service call below still
			// goes ahead with whatever was already put.
			LogUtils.e("JSONException in runSvcLogic", e.getMessage());
		}

		if (jSONObject == null) throw new IllegalArgumentException("parameter is null in AuthsvcLogic!");

		AuthRequestHelper.startAuthNSvc(context, logicPart, jSONObject, request, listener, soParams);
	}

	public abstract void LoadParameters(JSONObject input);
}
