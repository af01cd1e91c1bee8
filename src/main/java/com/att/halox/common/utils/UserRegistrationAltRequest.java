/*
 * Builds the body and headers for the alternate user registration request from its task's bean.
 * The body copies names, zipcode, pin, contact details, access id and four flags. The address is
 * parsed from a JSON string into a nested object. Headers carry the access token as Bearer, plus
 * device IMSI, subscriber id, contact number and user GUID from the bean.
 */
package com.att.halox.common.utils;

import com.att.halox.common.base.HaloXCommonCore;
import com.dalvarel.YesHttp.core.HttpRequest;
import com.dalvarel.YesHttp.core.HttpListeners;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class UserRegistrationAltRequest extends com.dalvarel.YesHttp.core.JsonRequest {

    final UserRegistrationAltTask task;
    /**
     * Not final, because a failed build swaps in a fresh empty object.
     */
    JSONObject requestJson = new JSONObject();

    UserRegistrationAltRequest(UserRegistrationAltTask task,
                               String url, HttpListeners.ResponseListener2 responseListener, HttpListeners.ErrorListener errorListener,
                               HttpRequest.HttpLogger logger, short priority) {
        super(url, responseListener, errorListener, logger, priority);
        this.task = task;
    }

    @Override
    public String getBody() {
        // Built once and reused. After a failure the object is empty again, so the next getBody
        // call tries the whole build anew.
        if (requestJson.length() == 0) {
            try {
                requestJson.put("firstName", task.bean.getFirstName());
                requestJson.put("lastName", task.bean.getLastName());

                // getAddress must be a JSON object string. A malformed one throws here, after
                // firstName and lastName are already set, and that partial body is discarded.
                requestJson.put("address", new JSONObject(task.bean.getAddress()));


                requestJson.put("zipcode", task.bean.getZipcode());
                // The flags go in as JSON booleans, such as true, where UserRegistrationRequest
                // sends the text "true".
                requestJson.put("password_verified", task.bean.isPassword_verified());
                requestJson.put("pin", task.bean.getPin());
                requestJson.put("contactNumber", task.bean.getContactNumber());
                requestJson.put("email_verified", task.bean.isEmail_verified());
                requestJson.put("contactEmail", task.bean.getContactEmail());
                requestJson.put("accessId_value", task.bean.getAccessId_value());
                requestJson.put("mkid_create", task.bean.isMkid_create());
                requestJson.put("accessId_create", task.bean.isAccessId_create());
            } catch (JSONException e) {
                HaloXCommonCore.yeslog.e("error in userRegistration:" + e.getMessage());
                requestJson = new JSONObject();
            }
        }
        return requestJson.toString();
    }

    @Override
    public void applyHeaders(Map<String, String> headers) {

        headers.put("Content-Type", "application/json");
        headers.put("deviceIMSI", task.bean.getdeviceIMSI());
        headers.put("subscriberID", task.bean.getsubscriberID());
        headers.put("Authorization", "Bearer " + task.bean.getAccess_token());
        headers.put("mobile", task.bean.getContactNumber());
        headers.put("userGUID", task.bean.getUserGUID());
    }
}
