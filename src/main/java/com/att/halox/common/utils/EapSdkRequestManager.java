/*
 * Passes EAP AKA token requests and answers between app instances by explicit broadcasts. A caller
 * finds a peer package whose manifest declares the token receiver, then sends it a request
 * carrying the caller's package name, token environment and subscription id. The peer accepts the
 * request in receiveSdkEapRequest, stores those three values in static fields, and fetches the
 * token through the EapAkaHotPlugin only when the app has carrier privileges for the subscription
 * and the plugin is available. Every outcome goes back to the stored package as a response
 * broadcast; when no package is stored, nothing is sent.
 */
package com.att.halox.common.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalvarel.IProtocol.bridge.PluginCallBack;
import com.dalvarel.IProtocol.bridge.ResponseListener;
import com.dalvarel.IProtocol.log.UniversalLogSupporter;

import java.util.Arrays;

public class EapSdkRequestManager {

    private static final String EAP_AKA_TOKEN = "EAP_AKA_TOKEN";
    private static final String extra_action = "action";
    private static final String token_request = "token_request";
    private static final String extra_token_type = "token_type";
    private static final String extra_token_env = "token_env";
    private static final String extra_package_name = "package_name";
    private static final String extra_sub_id = "sub_id";
    /**
     * Package-visible, unlike the other extra keys, so other classes in this package can read the
     * response status and token under the same names.
     */
    static final String extra_status = "status";
    static final String extra_token = "token";
    private static final String extra_description = "description";
    /**
     * The requester of the last accepted request. It stays empty until receiveSdkEapRequest
     * accepts one, and while it is empty no response broadcast is sent.
     */
    private static String packageReceivedFromBroadcastRequest = "";
    /**
     * Stays "PROD" until a request overwrites it. It is passed to the plugin invocation and echoed
     * in responses.
     */
    private static String env_sim = "PROD";
    /**
     * Overwritten by every request that has extras, even one that then fails validation; an absent
     * extra gives 0.
     */
    private static int subId;
    public static final String success = "success";
    public static final String failure = "failure";


    private static void callMkxEapPlugin(final Context context) {
        LogUtils.d(EapSdkRequestManager.class.getSimpleName(), "invoking MkxEap plugin with carrier privileges");
        // Copies the shared statics into finals so the asynchronous plugin answer reaches the
        // requester that started this call, even if a later request overwrites the statics first.
        final String requestingPackage = packageReceivedFromBroadcastRequest;
        final String requestEnv = env_sim;
        final int requestSubId = subId;
        PluginCallBack callback = new PluginCallBack() {
            @Override
            public String parameter1() {
                return "";
            }

            @Override
            public String parameter2() {
                return "";
            }


            @Override
            public String parameter3() {
                // Reports this app's own package, not the requesting package.
                return context.getPackageName();
            }

            @Override
            public String parameter4() {
                // The subscription id is sent as decimal text; subId 2 becomes "2".
                return Integer.toString(requestSubId);
            }

            @Override
            public UniversalLogSupporter logProvider() {
                return HaloXPluginManagerImpl.logSupporter;
            }

            @Override
            public ResponseListener loadListener() {
                return new ResponseListener() {
                    @Override
                    public void onResponse(final Object pluginResponse) {
                        String pluginResponseText;
                        // handling null pointer exception
                        if (pluginResponse == null) {
                            // A null answer becomes a failure response with a fixed description.
                            pluginResponseText = "";

                            sendBroadcastResponseBackToRequestingSdkInstance(context, pluginResponseText, "MkxEap plugin did not return AKA token", requestingPackage, requestEnv);
                            return;
                        }else{
                            // Any other answer is used through its string form; an answer whose
                            // text is empty gives an empty token, which the sender turns into a
                            // failure with an empty description.
                            pluginResponseText = ("" + pluginResponse);
                        }
                        // the plugin reported an AKA error: pass it back as the failure description
                        if (pluginResponseText.contains("aka_error_start")) {
                            // The token stays empty, so the response goes out as a failure
                            // carrying the plugin text.
                            sendBroadcastResponseBackToRequestingSdkInstance(context, "", "" + pluginResponse, requestingPackage, requestEnv);
                        } else {
                            // this step sends success output string to the requesting app
                            sendBroadcastResponseBackToRequestingSdkInstance(context, "" + pluginResponse, "", requestingPackage, requestEnv);
                        }
                    }
                };
            }


        };
        // The plugin's answer comes back through the listener from loadListener above.
        HaloXPluginManagerImpl.getInstance(context).invokePlugin(context, "EapAkaHotPlugin", env_sim, callback);
    }

    /**
     * Answers with a failure unless the OS is API 24 or later, the context is non-null, the app
     * has carrier privileges for the subscription, and the plugin is available. All four
     * conditions are needed before the plugin is called.
     */
    private static void getEapAkaTokenViaCarrierPrivileges(Context context, int subscriptionId) {
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) && context != null) {
            LogUtils.d(EapSdkRequestManager.class.getSimpleName(), "checking for carrier privileges");
            
            boolean hasCarrierPriviledge = EapAkaTokenManager.hasCarrierPrivileges(context, subscriptionId);

            boolean pluginAvaiable = HaloXPluginManagerImpl.getInstance(context).isPluginAvaiable("EapAkaHotPlugin");

            if (hasCarrierPriviledge && pluginAvaiable) {
                // Call plugin to fetch EAP AKA token
                callMkxEapPlugin(context);
            } else {
                // One description covers both missing privileges and a missing plugin.
                sendBroadcastResponseBackToRequestingSdkInstance(context, "", "no carrier privileges available");
            }
        } else {
            // On API 24 or later, the only way to reach this branch is a null context.
            String description = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? "OS version is less than 24" : "Could not invoke EAP";
            sendBroadcastResponseBackToRequestingSdkInstance(context, "", description);

        }
    }

    /**
     * Returns the first package, in array order, that is not the caller's own package (compared
     * case-insensitively) and declares the token receiver class. It returns "" when none
     * qualifies. A lookup failure, such as a package that is not installed, is swallowed and the
     * scan continues. With {"a","b"} and packageName "A", "a" is skipped and only "b" is checked.
     */
    static String queryInstalledPackagesForEAPReceiver(Context context, String[] packages, String packageName) {
        String appUsingEAPWithFullEnvSupport = "";
        PackageManager packageManager = context.getPackageManager();
        for (int index = 0; index < packages.length; index++) {
            String appName = "";
            try {
                if (!packages[index].equalsIgnoreCase(packageName)) {
                    appName = packages[index];
                } else {
                    continue;
                }
                PackageInfo packageInfo;
                String receivers;
                packageInfo = packageManager.getPackageInfo(appName, PackageManager.GET_RECEIVERS);
                // Matches on the receiver class name in the text form of the receivers array; a
                // package with no receivers yields "null" and never matches.
                receivers = Arrays.toString(packageInfo.receivers);
                if (receivers.contains("com.att.halox.common.utils.EapAkaTokenBroadcastReceiver")) {
                    appUsingEAPWithFullEnvSupport = appName;
                    break;
                }

            } catch (Exception e) {
            }
        }
        return appUsingEAPWithFullEnvSupport;
    }

    /**
     * Validates the incoming request before storing it. Rejections happen before the statics are
     * updated, so the failure goes to the package stored by an earlier request, or nowhere if
     * there is none.
     */
    static void receiveSdkEapRequest(Context context, Bundle extras) {
        String tokenEnv = "";
        String packageName = "";

        if (extras == null || extras.isEmpty()) {
            sendBroadcastResponseBackToRequestingSdkInstance(context, "", "missing required inputs");
            return;
        }
        tokenEnv = extras.getString(extra_token_env);
        packageName = extras.getString(extra_package_name);
        // Stored before the input check below.
        subId = extras.getInt(extra_sub_id, 0);

        // catch missing inputs in intent extras
        if (TextUtils.isEmpty(tokenEnv) || TextUtils.isEmpty(packageName)) {
            sendBroadcastResponseBackToRequestingSdkInstance(context, "", "missing required inputs");
            return;
        }

        // store global class variables for later use
        packageReceivedFromBroadcastRequest = packageName;
        // These values route the eventual response and choose the plugin environment.
        env_sim = tokenEnv;

        //delegate token fetch operation to plugin with carrier privilege

        getEapAkaTokenViaCarrierPrivileges(context, subId);
    }

    /**
     * The request carries this app's package so the peer can address its answer back. appName must
     * be a package that declares the receiver class named below.
     */
    public static void sendBroadcastRequestToOtherSdkInstance(Context context, String appName, String tokenEnv, int subId) {
        LogUtils.d(EapSdkRequestManager.class.getSimpleName(), "other SDK instance available, sending broadcast");
        Intent intent = new Intent("com.att.csoiam.akatoken.request");
        intent.putExtra(extra_action, token_request);
        intent.putExtra(extra_package_name, context.getPackageName());
        intent.putExtra(extra_token_type, EAP_AKA_TOKEN);
        intent.putExtra(extra_token_env, tokenEnv);
        intent.putExtra(extra_sub_id, subId);
        intent.setComponent(new ComponentName(appName, "com.att.halox.common.utils.EapAkaTokenBroadcastReceiver"));
        // Only receivers holding this permission get the broadcast; the response path uses the
        // same permission.
        context.sendBroadcast(intent, "com.att.csoiam.mobilekey.permission.ICCA");
    }

    /**
     * Addresses the response with the package and environment stored by the last accepted request.
     */
    private static void sendBroadcastResponseBackToRequestingSdkInstance(Context context, String token, String description) {
        sendBroadcastResponseBackToRequestingSdkInstance(context, token, description, packageReceivedFromBroadcastRequest, env_sim);
    }

    /**
     * The status follows from the token: an empty token sends failure with the description,
     * otherwise success with the token. The environment is always attached. Token "" with
     * description "x" gives status failure and description "x".
     */
    private static void sendBroadcastResponseBackToRequestingSdkInstance(Context context, String token, String description, String requestingPackage, String tokenEnv) {
        // Without a requesting package there is no component to address, so nothing is sent.
        if (TextUtils.isEmpty(requestingPackage)) {
            return;
        }
        Intent intent = new Intent("com.att.csoiam.akatoken.response");

        if (TextUtils.isEmpty(token)) {
            intent.putExtra(extra_status, failure);
            intent.putExtra(extra_description, description);
        } else {
            intent.putExtra(extra_status, success);
            intent.putExtra(extra_token, token);
        }
        intent.putExtra(extra_token_env, tokenEnv);
        intent.setComponent(new ComponentName(requestingPackage, "com.att.halox.common.utils.EapAkaTokenBroadcastReceiver"));
        context.sendBroadcast(intent, "com.att.csoiam.mobilekey.permission.ICCA");
    }

}
