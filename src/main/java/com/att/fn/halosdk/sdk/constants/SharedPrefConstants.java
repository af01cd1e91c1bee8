/*
 * Names the keys for stored preferences, SIM values and OAuth 2.0 token response fields, such as
 * access_token and expires_in.
 */
package com.att.fn.halosdk.sdk.constants;

public class SharedPrefConstants {

    /**
     * JSON_TOKEN and JSON_REFRESH_TOKEN are both "refresh_token", so they read and write the same
     * entry.
     */
    public static final String
            JSON_SIM_IMSI = "JSON_SIM_IMSI",
            JSON_SIM_SNO = "JSON_SIM_SNO",
            JSON_SIM_IMEI = "JSON_SIM_IMEI",

    JSON_STATE = "state",
    JSON_CODE = "code",
    JSON_TOKEN_TYPE = "token_type",
    JSON_ACCESS_TOKEN = "access_token",
    JSON_ID_TOKEN = "id_token",
    JSON_EXPIRES_IN = "expires_in",
    JSON_TOKEN = "refresh_token",
    JSON_REFRESH_TOKEN = "refresh_token",
    JSON_TIMESTAMP = "time_stamp",
    JSON_ACCESS_TYPE = "access_type",

    PREF_ENV_SELECTED = "PREF_ENV_SELECTED",
    AUTHORIZE_DATA = "AUTHORIZE_DATA",
    PREF_SIMDATA = "PREF_SIMDATA",
    KEY_FN_SHARED_PREFS="KEY_FN_SHARED_PREFS",
    TOS_ACCEPT_FLAG="tos_accept";
}
