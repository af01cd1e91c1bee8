/*
 * Holds the status, code, message and variables of a failed password call. They come either as
 * separate values or parsed from the JSON error body, and are fixed once built.
 */
package com.att.halox.common.beans;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A failed change-password (or forgot-password) call. The message may hold "%s" places, filled from variables.
 */
public class FNChangePasswordErrorResponseBean {
    private final String status;
    private final String code;
    private final String message;
    private final JSONArray variables;

    public FNChangePasswordErrorResponseBean(String status, String code, String message, JSONArray variables) {
        this.status = status;
        this.code = code;
        this.message = message;
        this.variables = variables;
    }

    /**
     * Reads the error body {"status", "requestError": {"code", "message", "variables"}}.
     */
    public FNChangePasswordErrorResponseBean(JSONObject errorBody) {
        // If there is no "requestError" object, code, message and variables are read from the top
        // level instead. For example, {"status":"400","code":"E1"} gives code "E1".
        JSONObject requestError = errorBody.optJSONObject("requestError");
        if (requestError == null) {
            requestError = errorBody;
        }
        // Status is always read from the top level. Absent keys give null through the null
        // default.
        status = errorBody.optString("status", null);
        code = requestError.optString("code", null);
        message = requestError.optString("message", null);
        // Null when "variables" is absent or not a JSON array.
        variables = requestError.optJSONArray("variables");
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public JSONArray getVariables() {
        return variables;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{status=" + status + ", code=" + code + ", message=" + message
                + ", variables=" + variables + '}';
    }
}
