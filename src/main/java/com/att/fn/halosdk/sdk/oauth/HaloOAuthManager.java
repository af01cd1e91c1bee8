/*
 * Builds one OAuthContext from the shared platform factory and hands it out through
 * getOAuthContext. The constructor keeps the Android context, then gives the factory an anonymous
 * XConfig whose callbacks work out their answers each time they are called: the stored context,
 * the given project id, the environment and client id read from the HaloSDK singleton, and a
 * logger. That logger is static, built on first use and shared by every instance, and passes
 * library messages to HaloLog only while SDK logging is enabled.
 */
package com.att.fn.halosdk.sdk.oauth;

import android.content.Context;

import com.att.fn.halosdk.sdk.HaloSDK;
import com.att.fn.halosdk.sdk.utils.HaloLog;
import com.att.halox.common.beans.APIVersion;
import com.att.halox.common.beans.ErrorProceedAction;
import com.att.halox.common.beans.HaloAppInfor;
import com.att.halox.common.beans.HaloXErrorAction;
import com.att.halox.common.beans.ProjectId;
import com.att.halox.common.beans.XEnv;
import com.att.halox.common.conf.CCLanguage;
import com.att.halox.common.conf.XConfig;
import com.att.halox.common.core.XLogger;
import com.att.halox.common.oauth.OAuthContext;
import com.att.halox.common.utils.HaloXCommonPlatform;

public class HaloOAuthManager {

    /**
     * Assigned by configure during construction and only read afterwards.
     */
    private OAuthContext oAuthContext;

    /**
     * Static, so one logger built by getLogger serves every manager instance.
     */
    private static XLogger logger;

    private String prefName = "pref_halo_sdk";

    private Context context;

    public HaloOAuthManager(Context context, ProjectId projectId) {
        // Stored before configure runs because ConfigContext reads this field whenever the
        // platform asks, which may happen during the factory call itself.
        this.context = context;
        configure(projectId);
    }

    private void configure(final ProjectId projectId) {
        oAuthContext = HaloXCommonPlatform.getOAuthContextInstance(new XConfig() {
            @Override
            public Context ConfigContext() {
                return getContext();
            }

            @Override
            public ProjectId ConfigProjectId() {
                return projectId;
            }

            @Override
            public XEnv ConfigXEnv() {
                // Read on every call rather than captured, so the platform sees whichever
                // environment HaloSDK has selected at that moment.
                return HaloSDK.getInstance().getSelectedEnv();
            }

            @Override
            public XLogger ConfigXLogger() {
                return getLogger();
            }

            @Override
            public void RcvHaloXCommonAPIVersion(APIVersion apiVersion) {
                HaloLog.logDebug("AuthSDK : apiVersion : " + apiVersion);
            }

            @Override
            public HaloAppInfor appInformation() {
                // Built fresh on each call from the client id in the current SDK configuration,
                // with English as the language and ProceedByAppsOnly as the error action.
                return new HaloAppInfor(HaloSDK.getInstance().getHaloSDKConfiguration().getClientInformation().getClientID(), CCLanguage.EN, new HaloXErrorAction(null, ErrorProceedAction.ProceedByAppsOnly));
            }
        });
    }

    private Context getContext() {
        return context;
    }

    private static XLogger getLogger() {
        // The null check builds the logger once; later calls and other instances reuse the same
        // object.
        if (logger == null) {
            logger = new XLogger() {
                @Override
                public void d(String s, String s1) {
                    // Each callback ignores the tag, logs only the message, and checks the logging
                    // flag itself before forwarding.
                    if (HaloSDK.getInstance().getHaloSDKConfiguration().isLoggingEnabled()) {
                        HaloLog.logDebug("Library - Debug : " + s1);
                    }
                }

                @Override
                public void e(String s, String s1) {
                    if (HaloSDK.getInstance().getHaloSDKConfiguration().isLoggingEnabled()) {
                        HaloLog.logError("Library - Error : " + s1);
                    }
                }

                @Override
                public void i(String s, String s1) {
                    if (HaloSDK.getInstance().getHaloSDKConfiguration().isLoggingEnabled()) {
                        HaloLog.logDebug("Library - Info : " + s1);
                    }
                }

                @Override
                public void v(String s, String s1) {
                    if (HaloSDK.getInstance().getHaloSDKConfiguration().isLoggingEnabled()) {
                        HaloLog.logDebug("Library - Verbose : " + s1);
                    }
                }

                @Override
                public void w(String s, String s1) {
                    if (HaloSDK.getInstance().getHaloSDKConfiguration().isLoggingEnabled()) {
                        // Warnings go out at debug level through logDebug, while errors go through
                        // logError.
                        HaloLog.logDebug("Library - Warning : " + s1);
                    }
                }
            };
        }

        return logger;
    }

    public OAuthContext getOAuthContext() {
        return oAuthContext;
    }
}
