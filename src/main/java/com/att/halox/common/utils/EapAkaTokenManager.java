/*
 * Obtains an EAP-AKA token by one of two routes and reports the outcome to an EapAkaTokenListener.
 * launchEapAkaTokenLogic validates the request and stores the listener, parameters, environment
 * and subscription in static fields. It then either runs the "EapAkaHotPlugin" through
 * HaloXPluginManagerImpl or asks another installed SDK instance by broadcast through
 * EapSdkRequestManager. The plugin's answer arrives in the ResponseListener built by
 * invokeEapAkaPlugin, and the other instance's answer arrives later through
 * handleOtherSdkResponse; both read the listener from static state at that moment. Because all
 * state is static, a new launch made before an earlier answer arrives sends that answer to the
 * newer listener.
 */
package com.att.halox.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.att.halox.common.SdkConfiguration;
import com.att.halox.common.beans.EapAkaError;
import com.att.halox.common.beans.EapAkaToken;
import com.att.halox.common.conf.EapAkaSIM;
import com.att.halox.common.conf.ReleaseID;
import com.att.halox.common.core.EapAkaTokenListener;
import com.dalvarel.IProtocol.bridge.PluginCallBack;
import com.dalvarel.IProtocol.log.UniversalLogSupporter;

import java.util.Arrays;

class EapAkaTokenManager {

    /**
     * Holds the last listener accepted by launchEapAkaTokenLogic; every success and failure after
     * launch validation goes here, not to a per-request object.
     */
    private static EapAkaTokenListener tokenListener;

    private static String requestParameter1 = "";
    private static String requestParameter2 = "";
    /**
     * Plugin environment flag, reset on each valid launch: "STAGE" for EapAkaSIM.SIM_LAB and
     * "PROD" for any other value.
     */
    private static String environment = "PROD";
    /**
     * Zero means no specific subscription; hasCarrierPrivileges then uses the TelephonyManager
     * returned by getSystemService without narrowing it.
     */
    private static int subscriptionId=0;

    /**
     * launch the EapAka workflow method which internally decides what plugin & flow to invoke for performing EAP-AKA
     *
     * @param packageNames    list of package names which need to be queried for EAP-AKA
     */
    static void launchEapAkaTokenLogic(Context pContext,
                                       EapAkaTokenListener tokenListener,
                                       EapAkaSIM eapAkaSIM,
                                       String parameter1,
                                       String parameter2,
                                       String[] packageNames,
                                       int subscriptionId){

        // Proceeds only on API 24 or later, in the smart-device release, with all required
        // arguments. On failure the new listener is not stored; the failure is reported to it
        // directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N ||
                !SdkConfiguration.make_Release.equals(ReleaseID.DROID_SMART_DEVICE) ||
                pContext == null || eapAkaSIM == null || tokenListener == null) {
            String errMessage = "Could not invoke EAP";
            // The version failure takes precedence over null arguments. If the version is fine and
            // all arguments are present, the only remaining cause is a release other than
            // DROID_SMART_DEVICE, which keeps the generic message.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                errMessage = "OS version is less than 24";
            } else if (pContext == null || tokenListener == null || eapAkaSIM == null) {
                errMessage = "null arguments passed";
            }
            if (tokenListener != null) {
                tokenListener.onFailed(new EapAkaError(errMessage));
            }
            return;
        }

        LogUtils.d(EapAkaTokenManager.class.getSimpleName(), "in EapAkaTokenManager.LauchEapAkaTokenLogic");

        // These are stored before a route is chosen because the plugin callbacks read the fields
        // when the plugin asks for them, instead of capturing values now.
        EapAkaTokenManager.requestParameter1 = parameter1;
        EapAkaTokenManager.requestParameter2 = parameter2;
        environment = eapAkaSIM.equals(EapAkaSIM.SIM_LAB) ? "STAGE" : "PROD";
        EapAkaTokenManager.setTokenListener(tokenListener);
        EapAkaTokenManager.subscriptionId = subscriptionId;

        //Check if SDK has carrier privilege or not
        boolean hasCPrivileges = hasCarrierPrivileges(pContext, EapAkaTokenManager.subscriptionId);

        //Check if the single sDK installed on the device has plugin or not
        boolean isPluginAvailable = HaloXPluginManagerImpl.getInstance(pContext).isPluginAvaiable("EapAkaHotPlugin");

        //check if MobileKey application is installed or not
        boolean isMobileKeyInstalled = isMobileKeyAppInstalled(pContext);

        //check if that another SDK is present in the device or not
        String otherSdkPackage = "";
        String myPackageName = pContext.getPackageName();
        // Other packages are queried only when the list does not already name this app. The check
        // compares whole package names.
        if(packageNames != null && !(Arrays.asList(packageNames).contains(myPackageName))) {
             /** packageNames can be NULL **/
            otherSdkPackage = EapSdkRequestManager.queryInstalledPackagesForEAPReceiver(pContext, packageNames, myPackageName);
        }

        // The plugin route needs the plugin plus either carrier privileges or the package checked
        // by isMobileKeyAppInstalled. For example, with the plugin found, no privileges and that
        // package absent, a non-empty otherSdkPackage selects the broadcast route, while an empty
        // one ends in failure.
        if ((isPluginAvailable) && (hasCPrivileges || isMobileKeyInstalled)) {
            //invoke EAP SIM plugin using Plugin Manager interface
            invokeEapAkaPlugin(pContext);
        } else if (!TextUtils.isEmpty(otherSdkPackage)) {
            //send broadcast request to other instances of SDK asking to generate token
            EapSdkRequestManager.sendBroadcastRequestToOtherSdkInstance(pContext, otherSdkPackage, environment, EapAkaTokenManager.subscriptionId);
        } else {
            //failure
            notifyFailure("No options available for performing EAP");
        }
    }

    /**
     * handle the response from other SDK instance present in the device
     * @param bundle
     */
    static void handleOtherSdkResponse(Bundle bundle) {
        // A null or empty bundle, a missing status or token, or any status other than "success"
        // (compared ignoring case) is a failure; otherwise the token string is delivered as it is.
        if (bundle == null || bundle.isEmpty()) {
            LogUtils.d(EapAkaTokenManager.class.getSimpleName(), "empty response from other SDK instance");
            notifyFailure("Invalid EapAka Token response");
            return;
        }

        String status = bundle.getString("status");
        String token = bundle.getString("token");

        if (TextUtils.isEmpty(status) || TextUtils.isEmpty(token) || !status.equalsIgnoreCase("success")) {
            LogUtils.d(EapAkaTokenManager.class.getSimpleName(), "failure response from other SDK instance");
            notifyFailure("Failed EapAka Token response");
            return;
        }

        LogUtils.d(EapAkaTokenManager.class.getSimpleName(), "successful response from other SDK instance");

        // Success is delivered only if a listener has been stored; with none, the token is dropped
        // without notice.
        if (EapAkaTokenManager.getTokenListener() != null) {
            EapAkaTokenManager.getTokenListener().onSuccess(new EapAkaToken(token));
        }
    }

    private static void setTokenListener(EapAkaTokenListener tokenListener) {
        EapAkaTokenManager.tokenListener = tokenListener;
    }

    /**
     * Any exception during the lookup, such as the package not being installed, yields false. The
     * service check searches the string form of the declared services for the service class name,
     * so it is a substring match.
     */
    static boolean isMobileKeyAppInstalled(Context context) {
        boolean installed;
        String pkg = "com.att.csoiam.mobilekey";
        PackageInfo info = null;
        String servicePkg = "com.att.csoiam.mobilekey.EapService.MyEapService";
        try {
            info = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_SERVICES);
            String servicePackages = Arrays.toString(info.services);
            if (servicePackages.contains(servicePkg)) {
                installed = true;
            } else {
                installed = false;
            }
        } catch (Exception e) {
            installed = false;
        }
        return installed;
    }

    static boolean hasCarrierPrivileges(Context context, int subscriptionId) {
        boolean hasPrivileges;
        try {
            // Holding READ_PRIVILEGED_PHONE_STATE counts as having carrier privileges and returns
            // true without asking TelephonyManager.
            if (ContextCompat.checkSelfPermission(context, "android.permission.READ_PRIVILEGED_PHONE_STATE") !=
                    PackageManager.PERMISSION_GRANTED) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // createForSubscriptionId scopes the privilege check to that subscription; with 0
                // the unscoped manager is used.
                if (subscriptionId != 0) {
                    telephonyManager = telephonyManager.createForSubscriptionId(subscriptionId);
                }
                hasPrivileges = telephonyManager.hasCarrierPrivileges();
                if (hasPrivileges) {
                    LogUtils.d(EapAkaTokenManager.class.getSimpleName(), "hasCarrierPrivileges is true");
                } else {
                    LogUtils.d(EapAkaTokenManager.class.getSimpleName(), "hasCarrierPrivileges is false");
                }
                return hasPrivileges;
            } else {
                return true;
            }
        } catch (Exception e) {
            // Any failure, including a missing telephony service, is logged and treated as no
            // privileges.
            LogUtils.e(EapAkaTokenManager.class.getSimpleName(), e.getMessage());
        }
        return false;
    }

    /**
     * Builds the PluginCallBack through which the plugin both pulls its inputs (parameter1 to
     * parameter4) and pushes back its answer. The plugin is then invoked with the current
     * environment as its flag.
     */
    private static void invokeEapAkaPlugin(final Context context){

        PluginCallBack pluginCallBack=new PluginCallBack() {

            @Override
            public com.dalvarel.IProtocol.bridge.ResponseListener loadListener() {
                return new  com.dalvarel.IProtocol.bridge.ResponseListener()
                {
                    public void onResponse(Object response) {

                        String respObj = "";
                        String errMessage;
                        if (response == null) {
                            errMessage = "MkxEap plugin did not return AKA token";
                            notifyFailure(errMessage);
                        } else {

                            // The response is turned into a string. A string containing the marker
                            // "aka_error_start" is passed on whole as the error message; any other
                            // string is taken as the token.
                            respObj = "" + response;

                            if (respObj.contains("aka_error_start")) {
                                errMessage = respObj;
                                notifyFailure(errMessage);
                            }else {
                                tokenListener.onSuccess(new EapAkaToken(respObj));
                            }
                        }
                    }
                };
            }

            @Override
            public UniversalLogSupporter logProvider() {
                return HaloXPluginManagerImpl.logSupporter;
            }

            @Override
            public String parameter1() {
                return requestParameter1;
            }

            @Override
            public String parameter2() {
                return getRequestParameter2();
            }

            @Override
            public String parameter3() {
                return context.getPackageName();
            }

            @Override
            public String parameter4() {
                // For example, subscriptionId 3 is sent as "3", and the default 0 as "0".
                return Integer.toString(EapAkaTokenManager.subscriptionId);
            }
        };

        HaloXPluginManagerImpl.getInstance(context).invokePlugin(context, "EapAkaHotPlugin", environment, pluginCallBack);
    }

    /**
     * Failures are dropped when no listener is stored, which only happens before the first valid
     * launch.
     */
    private static void notifyFailure(String errMessage) {
        if (EapAkaTokenManager.getTokenListener() != null) {
            EapAkaTokenManager.getTokenListener().onFailed(new EapAkaError(errMessage));
        }
    }

    static String getRequestParameter2() {
        return requestParameter2;
    }
    private static EapAkaTokenListener getTokenListener() {
        return tokenListener;
    }
}
