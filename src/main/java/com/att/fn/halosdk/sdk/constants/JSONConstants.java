/*
 * Gathers the JSON key names used for error objects, token claims, status data and user profile
 * fields, so every reader and writer spells each key the same way.
 */
package com.att.fn.halosdk.sdk.constants;

public class JSONConstants {
  // Error Authorization
  public static final String JSON_ERROR = "error";
  /**
   * error and error_description are the field names of an OAuth 2.0 error response.
   */
  public static final String JSON_ERROR_DESCRIPTION = "error_description";


  // Error Codes
  public static final String JSON_requestError = "requestError";
  public static final String JSON_message = "message";
  public static final String JSON_code = "code";

  /**
   * iss through acr are the standard OpenID Connect ID token claim names.
   */
  public static final String JSON_iss = "iss";
  public static final String JSON_aud = "aud";
  public static final String JSON_nonce = "nonce";
  public static final String JSON_exp = "exp";
  public static final String JSON_iat = "iat";
  public static final String JSON_sub = "sub";
  public static final String JSON_at_hash = "at_hash";
  public static final String JSON_c_hash = "c_hash";
  public static final String JSON_acr = "acr";

  public static final String JSON_variables = "variables";

  public static final String JSON_status = "status";
  public static final String JSON_ccid_GUID = "ccid_GUID";
  public static final String JSON_accessID = "accessID";
  public static final String JSON_sn = "sn";
  public static final String JSON_deviceIMSI = "deviceIMSI";

  public static final String JSON_data = "data";
  public static final String JSON_mkidUID = "mkidUID";
  /**
   * Holds the same string as JSON_mkidUID, so both constants address one field. Editing one does
   * not change the other.
   */
  public static final String JSON_MK_UID = "mkidUID";
  public static final String JSON_mkidEmail = "mkidEmail";
  public static final String JSON_mkidEmailVerified = "mkidEmailVerified";
  public static final String JSON_mkidFirstName = "mkidFirstName";

  public static final String JSON_mkidGroups = "mkidGroups";
  public static final String JSON_mkidLastName = "mkidLastName";
  public static final String JSON_aaidGUID = "aaidGUID";
  /**
   * Holds the same string as JSON_aaidGUID, so both names read the same key. They must be kept in
   * step by hand.
   */
  public static final String JSON_ATT_GUID = "aaidGUID";
  public static final String JSON_subID = "subID";

  public static final String JSON_mobile = "mobile";
  public static final String JSON_uid = "uid";
  public static final String JSON_mail = "mail";
  public static final String JSON_cn = "cn";
  public static final String JSON_usergroups = "usergroups";

}
