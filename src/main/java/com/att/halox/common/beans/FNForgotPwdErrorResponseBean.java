package com.att.halox.common.beans;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A failed forgot-password call: the same error body as a failed change-password call.
 */
public class FNForgotPwdErrorResponseBean extends FNChangePasswordErrorResponseBean {

    public FNForgotPwdErrorResponseBean(String status, String code, String message, JSONArray variables) {
        super(status, code, message, variables);
    }

    public FNForgotPwdErrorResponseBean(JSONObject errorBody) {
        super(errorBody);
    }
}
