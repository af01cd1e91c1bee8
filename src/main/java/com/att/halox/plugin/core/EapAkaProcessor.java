/*
 * Entry point of the EAP-AKA token flow. process either answers from a per-IMSI token cache or
 * starts the two-step backend flow, and both handlers report back through one response callback.
 * That callback first unbinds any EapService stored on the parameter. It then hands the result to
 * the caller's PluginCallBack listener or, without one, sends a broadcast. A result starting with
 * aka_error_start is treated as an error and anything else as a token.
 */
package com.att.halox.plugin.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.att.halox.plugin.utils.LogUtil;
import com.dalvarel.MyConveyor.core.Task;
import com.dalvarel.MyConveyor.util.TaskUtils;
import com.dalvarel.itool.ItoolUtils;

public class EapAkaProcessor implements EapProcessor {
    /**
     * Single exit point for every outcome, including cache hits and the API-level failure; it
     * reads mContext, which the constructor has set before any call.
     */
    private final TheResponse response = new TheResponse() {
        @Override
        public void doResponse(EapAkaParameter parameter, String responseData) {
            String msg = null;
            if (parameter.getEapServiceHelper() != null) {
                parameter.getEapServiceHelper().disconnect();
                msg = "disconnect iMSIHelper....";
            } else {
                msg = "iMSIHelper is null , do not need to apply disconnect ";
            }
            LogUtil.LogMe(msg);
            // Only error text is logged; a token is shown as <hidden>.
            LogUtil.LogMe("the responseData is :" + (responseData != null && responseData.startsWith("aka_error_start") ? responseData : "<hidden>") + " in EapAkaProcessor...");
            if (parameter.getPluginCallBack() != null && parameter.getPluginCallBack().loadListener() != null) {
                LogUtil.LogMe("PluginCallBack is available, delivery aka-response PluginCallBack!");
                parameter.getPluginCallBack().loadListener().onResponse(responseData);
            } else {
                LogUtil.LogMe("PluginCallBack is null, delivery aka-response by sendBroadcast!");
                // Fallback delivery when no listener is registered; FLAG_INCLUDE_STOPPED_PACKAGES
                // lets the broadcast reach a receiver whose app is in the stopped state.
                Intent i = new Intent("com.att.csoiam.mobilekey.ATS_TOKEN_EAP_AKA_TOKEN");
                i.addFlags(android.content.Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                LogUtil.LogMe("The app package name is:" + parameter.getAppPackageName());
                // With a package name, the intent targets that package's
                // EapAkaTokenBroadcastReceiver explicitly; without one, it is limited to this
                // context's own package.
                if (!ItoolUtils.isEmpty(parameter.getAppPackageName())) {
                    ComponentName cn = new ComponentName(parameter.getAppPackageName(),
                            "com.att.halox.common.utils.EapAkaTokenBroadcastReceiver");
                    i.setComponent(cn);
                } else {
                    i.setPackage(mContext.getPackageName());
                }

                // The prefix picks the extra key: error_msg for failures, aka_token for tokens.
                if(responseData.startsWith("aka_error_start")){
                    i.putExtra("error_msg", responseData);
                }else {
                    i.putExtra("aka_token", responseData);
                }
                mContext.sendBroadcast(i);
            }
        }
    };
    private Context mContext;

    public EapAkaProcessor(Context context) {
        mContext = context;
    }

    @Override
    public void process(final EapAkaParameter parameter) {

        // Below API 24 the SIM authentication call is unavailable, so the request fails at once.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            LogUtil.LogMe("the current  Build.VERSION  is less than 24,can not run getIccAuthentication API!,just give up.... ");
            response.doResponse(parameter, "aka_error_start" + ":" + "the current  Build.VERSION  is less than 24.");
        } else {
            // Worked: a token cached 30000 ms ago is returned directly. At 60000 ms or later, or
            // with no cached token for this IMSI, the backend flow runs again.
            AkaTokenBean akaToken = AkaCacheHelper.readAkaToken(mContext, parameter.getDevice_imsi());
            // a cached token is reused for one minute
            if (akaToken == null || System.currentTimeMillis() - akaToken.getTheTimeStamp() >= 60000L) {
                TaskUtils.execute(new Task() {
                    @Override
                    public void onTask() {
                        // The first handler answers the challenge and the second receives the
                        // token; both share this parameter and report through the same callback.
                        HttpAgent.loadEapAkaFlow(mContext, parameter, new EapAkaFirstResponse(mContext, parameter, response), new EapAkaSecondResponse(parameter, response));
                    }
                });
            } else {
                LogUtil.LogMe("aka token is reusing from cache......... ");
                response.doResponse(parameter, akaToken.getAka_token());
            }
        }
    }

    /**
     * Implemented once in EapAkaProcessor and passed to both response handlers, which call it for
     * every result, error or token.
     */
    public interface TheResponse {
        void doResponse(EapAkaParameter parameter, String responseData);
    }
}
