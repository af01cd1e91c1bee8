/*
 * Builds the body and headers for the request that UserRegistrationTask sends. The body nests an
 * address object: the bean's JSON address string, or {"postal_code": zipcode} when that string is
 * null or empty. It then adds names, contact details, pin, access id and four flags written as
 * strings. Headers carry a Bearer token, contact number, user GUID, and the EAP-AKA token under
 * "deviceIMSI". A subscriber id is added only when one is present.
 */
package com.att.halox.common.utils;

import com.att.halox.common.base.HaloXCommonCore;
import com.dalvarel.YesHttp.core.HttpRequest;
import com.dalvarel.YesHttp.core.HttpListeners;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class UserRegistrationRequest extends com.dalvarel.YesHttp.core.JsonRequest {

    final UserRegistrationTask task;
    /**
     * Cached body, filled on the first getBody call and reused after.
     */
    JSONObject requestJson = new JSONObject();

    UserRegistrationRequest(UserRegistrationTask task,
                            String url, HttpListeners.ResponseListener2 responseListener, HttpListeners.ErrorListener errorListener,
                            HttpRequest.HttpLogger logger, short priority) {
        super(url, responseListener, errorListener, logger, priority);
        this.task = task;
    }

    @Override
    public String getBody() {
        if (requestJson.length() == 0) {
            JSONObject address = new JSONObject();
            try {
                if (task.bean.getAddress() == null || task.bean.getAddress().isEmpty()) {
                    // putOpt skips a null value, so a null zipcode with no address gives an empty
                    // address object {}.
                    address.putOpt("postal_code", task.bean.getZipcode());
                } else {
                    // A malformed address string throws into the catch before any field is put.
                    // The body stays empty, so a later call rebuilds it.
                    address = new JSONObject(task.bean.getAddress());
                }

                requestJson.put("address", address);
                requestJson.put("firstName", task.bean.getFirstName());
                requestJson.put("lastName", task.bean.getLastName());
                requestJson.put("zipcode", task.bean.getZipcode());
                // Appending "" turns the boolean into text, so false is sent as "false".
                requestJson.put("password_verified", task.bean.isPassword_verified() + "");
                requestJson.put("pin", task.bean.getPin());
                requestJson.put("contactNumber", task.bean.getContactNumber());
                requestJson.put("email_verified", task.bean.isEmail_verified() + "");
                requestJson.put("contactEmail", task.bean.getContactEmail());
                requestJson.put("accessId_value", task.bean.getAccessId_value());
                requestJson.put("mkid_create", task.bean.isMkid_create() + "");
                requestJson.put("accessId_create", task.bean.isAccessId_create() + "");


            } catch (JSONException e) {
                HaloXCommonCore.yeslog.e("error in userRegistration:" + e.getMessage());
            }
        }
        return requestJson.toString();
    }

    @Override
    public void applyHeaders(Map<String, String> headers) {
        headers.put("deviceIMSI", task.bean.getEapAkaToken());
        headers.put("Content-Type", "application/json");
        headers.put("Authorization", "Bearer " + task.bean.getAccess_token());
        headers.put("mobile", task.bean.getContactNumber());
        headers.put("userGUID", task.bean.getUserGUID());

        if (task.bean.getSubscriberId() != null && !task.bean.getSubscriberId().isEmpty()) {
            headers.put("subscriberID", task.bean.getSubscriberId());
        }
    }
}
