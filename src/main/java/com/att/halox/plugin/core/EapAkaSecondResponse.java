/*
 * Handles the backend's second EAP-AKA reply. It makes the same empty and aka_error_start checks
 * as the first handler, then reads aka-token from the first object of the JSON array. A non-empty
 * token is cached under the device IMSI with the current time, which EapAkaProcessor reuses for
 * one minute, then delivered through the shared callback. Each failure is delivered as an
 * aka_error_start message, and onResponse always returns null.
 */
package com.att.halox.plugin.core;

import com.att.halox.plugin.utils.LogUtil;
import com.dalvarel.itool.ItoolUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EapAkaSecondResponse implements NetWorkResponse {

    private final EapAkaProcessor.TheResponse mResponse;
    private final EapAkaParameter mParameter;

    public EapAkaSecondResponse( EapAkaParameter parameter, EapAkaProcessor.TheResponse clientResponse) {
        mResponse = clientResponse;
        mParameter = parameter;
    }

    @Override
    public String onResponse(final String backendResponse, ResponseHandlerListener handlerListener) {
        if (ItoolUtils.isEmpty(backendResponse)) {
            mResponse.doResponse(mParameter, "aka_error_start" + ":" + "The response of backend is null in the Second call.");
            return null;
        }else if (backendResponse.contains("aka_error_start")) {
            mResponse.doResponse(mParameter, backendResponse);
            return null;
        }
        try {
            JSONArray jsonArray = new JSONArray(backendResponse);
            LogUtil.LogMe("the size of it:" + jsonArray.length());
            if (jsonArray.length() <= 0) {
                mResponse.doResponse(mParameter, "aka_error_start" + ":" + "The response json array backend is empty in the Second call.");
                return null;
            }
            String response_code = "";
            String message_id = "";
            String aka_token = "";
            // Absent keys stay empty strings, so a missing aka-token triggers the error below,
            // whose text carries response_code and message_id.
            JSONObject response = jsonArray.getJSONObject(0);
            if (response.has("response-code"))
                response_code = response.getString("response-code");
            if (response.has("message-id"))
                message_id = response.getString("message-id");
            if (response.has("aka-token"))
                aka_token = response.getString("aka-token");

            // Only the token's length is logged, not its value.
            LogUtil.LogMe("response_code:" + response_code + "," + "message_id:" + message_id + "," + "aka_token length:" + aka_token.length());

            if (ItoolUtils.isEmpty(aka_token)) {
                mResponse.doResponse(mParameter, "aka_error_start" + ":" + "The aka_token is null,response_code:" + response_code + "," + "message_id:" + message_id + "," + "aka_token:" + aka_token);
                return null;
            }
            // The token is cached before delivery, and this timestamp starts the one-minute reuse
            // window checked in EapAkaProcessor.process.
            AkaTokenBean akaTokenBean = new AkaTokenBean(mParameter.getDevice_imsi(), System.currentTimeMillis(), aka_token);
            AkaCacheHelper.cacheAkaToken(mParameter.getmContext(), akaTokenBean);
            mResponse.doResponse(mParameter, aka_token);
        } catch (JSONException ex) {
            mResponse.doResponse(mParameter,"aka_error_start" + ":" + "The exception in the Second call of EapAka,Error is:" + ex.getMessage());
        }
        return null;
    }
}
