/*
 * Resolves an error key to display text and reports unknown errors. buildErrorInfo looks the key
 * up in the SDK's remote config and falls back to app string resources. registerErrorEvent sends a
 * fixed-shape event map through the SDK.
 */
package com.att.cso.fn.MKapp.utils;

import android.content.Context;

import com.att.fn.halosdk.sdk.HaloSDK;

import java.util.HashMap;
import java.util.Map;

public class ErrorUtils {

    public ErrorUtils () {}


    /**
     * Returns null when neither source has both a non-empty title and message; the returned
     * ErrorInfo keeps the original key, dots included, as its code.
     */
    public static ErrorInfo buildErrorInfo (Context context, String msg) {
        String errorTitle = HaloSDK.getInstance().getHaloXRemoteConfigUpdate().getErrorTitleByErrorNumber(msg);
        String errorDescription = HaloSDK.getInstance().getHaloXRemoteConfigUpdate().getErrorMsgByErrorNumber(msg);

        /*
        Check if error code or msg contains in remote config
         */
        if (errorTitle == null || errorTitle.equals("") || errorDescription == null || errorDescription.equals("")) {
            /*
            Check if error code or msg contains in strings.xml
             */
            String errorMsg = msg.replace(".","_");
            // Both texts come from the same source: if remote config lacks either one, both are
            // re-read from resources. Dots become underscores, so key "auth.failed" looks up
            // mk_error_title_auth_failed and mk_error_auth_failed. An unknown name gives
            // identifier 0, whose lookup throws, so null is returned.
            try {
                errorTitle = context.getResources().getString(context.getResources().getIdentifier("mk_error_title_" + errorMsg,
                        "string", context.getPackageName()));
                errorDescription = context.getResources().getString(context.getResources().getIdentifier("mk_error_" + errorMsg,
                        "string", context.getPackageName()));
            } catch (Exception e) {
                Logger2.log(">>>>>>>>>Exception: "+e.getMessage());
                return null;
            }

            if (errorDescription == null || errorDescription.equals("") || errorTitle == null || errorTitle.equals("")) {
                return null;
            }
        }

        return new ErrorInfo(errorTitle, errorDescription, msg);
    }

    /**
     * accessToken is the session access token; aaid is sent as userName.
     */
    public static void registerErrorEvent(Context context, String accessToken, String aaid, String error) {
        // userID and eventType both carry the same fixed marker, and the map is sent with the
        // access token through the SDK's login-method event call.
        Map<String,String> dataMap = new HashMap<String,String>();
        dataMap.put("appName", "APP_NAME_PLACEHOLDER");
        dataMap.put("userName", aaid);
        dataMap.put("errCode", error);
        dataMap.put("userID", "UNEXPECTED_ERROR_CODE");
        dataMap.put("eventType", "UNEXPECTED_ERROR_CODE");
        HaloSDK.getInstance().registerEventLoginMethod(context, accessToken, dataMap);
    }
}
