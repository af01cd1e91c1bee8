/*
 * Turns a text web response into objects and reports the outcome to one UniversalCallBack.
 * responseMe rejects empty text and creates one instance each of the success and failure classes
 * the subclass names. It then parses the text as JSON and fails early when the JSON has both
 * "error" and "error_description". Otherwise it fills both instances from the same JSON through
 * DroidJsonHandler.ReadJson and passes only the success instance to onSuccess. The callback may be
 * null, and then every report is skipped.
 */
package com.att.halox.common.core;

import com.att.halox.common.base.HaloXCommonCore;
import com.att.halox.common.utils.MyError;
import com.dorrira.MyDroidLib.util.json.DroidJsonHandler;
import com.dalvarel.YesHttp.core.StringResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web response handler with JSON to Object convert
 *
 */
public abstract class ObjectResponse extends StringResponseHandler {
	public ObjectResponse(final UniversalCallBack _callback) {
		this.callBack = _callback;
	}

	private final UniversalCallBack callBack;

	/**
	 * get OnFailedInstance
	 * @return
	 */
	public abstract Class getOnFailedInstance();

	/**
	 * get onSuccessInstance
	 * @return
	 */
	public abstract Class getOnSuccessInstance();

	@Override
	public void responseMe(final String respText) {

		HaloXCommonCore.yeslog.d("the requestPOST TextBaseResponseListener.responseMe:" + respText);

		if (respText == null || "".equals(respText)) {
			if (this.callBack != null) {
				this.callBack.OnFailed(new MyError("loginErrorA", "login resposne is null!", null));
			}
			return;
		}

		try {
			final Class onSuccessInstance = getOnSuccessInstance();
			final Class onFailedInstance = getOnFailedInstance();

			// A subclass returning null for either class makes responseMe throw an
			// IllegalArgumentException to its caller, since none of the catch blocks below covers
			// this throw.
			if( onSuccessInstance == null || onFailedInstance == null){
				throw new IllegalArgumentException("class is  null in ObjectResponse");
			}
			Object instanceSuccess = null;
			Object instanceFailed = null;
			if (onSuccessInstance != null) {
				// newInstance needs a no-argument constructor the code can reach; failures end up
				// in the outer InstantiationException or IllegalAccessException handlers.
				instanceSuccess = onSuccessInstance.newInstance();
			}
			if (onFailedInstance != null) {
				instanceFailed = onFailedInstance.newInstance();
			}
			if (instanceSuccess == null && instanceFailed == null) {
				HaloXCommonCore.yeslog.d("no call back ,both instanceSuccess and instanceFailed are null!");
				return;
			}

			JSONObject parentJson = null;
			try {
				parentJson = new JSONObject(respText);
				// Both keys must be present; the MyError then carries the description first and
				// the whole response text second. With no callback this check is skipped and
				// reading continues.
				if (this.callBack != null
						&& parentJson.has("error_description")
						&& parentJson.has("error")) {
					this.callBack
					.OnFailed(new MyError(parentJson.get(
							"error_description").toString(), respText, null));
					return;
				}
			} catch (final JSONException e) {
				if (this.callBack != null) {
					this.callBack.OnFailed(new MyError("JSONException", e.getMessage(), null));
				}
				return;
			}



			try {
				if (instanceSuccess != null) {
					// Both instances are filled from the same parsed object; the failure instance
					// is filled but is never passed to the callback.
					DroidJsonHandler.ReadJson(instanceSuccess, parentJson,HaloXCommonCore.logProvider);
				}
				if (instanceFailed != null) {
					DroidJsonHandler.ReadJson(instanceFailed, parentJson,HaloXCommonCore.logProvider);
				}
			} catch (final JSONException e) {
				if (this.callBack != null) {
					this.callBack.OnFailed(new MyError("JSONException", e.getMessage(), null));
				}
				return;
			} catch (final IllegalArgumentException e) {
				HaloXCommonCore.yeslog.e("IllegalArgumentException:" + e.getMessage());
				if (this.callBack != null) {
					this.callBack.OnFailed(new MyError("IllegalArgumentException","login resposne is invalid IllegalArgumentException!" + e.getMessage(),
							null));
				}
				return;
			} catch (final IllegalAccessException e) {
				HaloXCommonCore.yeslog.e("IllegalAccessException:" + e.getMessage());
				if (this.callBack != null) {
					this.callBack.OnFailed(new MyError("IllegalArgumentException","login resposne is invalid IllegalAccessException!" +e.getMessage(),null));
				}
				return;
			}
			if (this.callBack != null) {
				this.callBack.onSuccess(instanceSuccess);
			}
		} catch (final InstantiationException e) {
			if (this.callBack != null) {
				this.callBack.OnFailed(new MyError("JSONException", e.getMessage(), null));
			}
		} catch (final IllegalAccessException e) {
			if (this.callBack != null) {
				this.callBack.OnFailed(new MyError("JSONException", e.getMessage(), null));
			}
		}

	}
}
