/*
 * Collects an IMSI and device id and hands them to an EAP-AKA processor on behalf of a plugin
 * host. runPlugin picks the environment from the flag, reads an optional subscription id from
 * parameter4, and then looks for the two values in the callback, then the TelephonyManager, then a
 * remote service. When the remote service is used, runPlugin returns at once and the rest of the
 * work runs in the bind callback. The callback, context, environment, subscription id, parameter
 * and processor sit in fields that runPlugin, the service callback and startEap all share.
 * Failures are passed to the load listener as strings that start with "aka_error_start:".
 */
package com.att.halox.plugin.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.att.csoiam.mobilekey.lib.EapService;
import com.att.halox.plugin.core.Action;
import com.att.halox.plugin.core.EapAkaParameter;
import com.att.halox.plugin.core.EapAkaProcessor;
import com.att.halox.plugin.core.EapProcessor;
import com.att.halox.plugin.core.EapServiceHelper;
import com.att.halox.plugin.core.EapServiceListener;
import com.att.halox.plugin.core.Env;
import com.dalvarel.IProtocol.bridge.IPlugin;
import com.dalvarel.IProtocol.bridge.PluginCallBack;
import com.dalvarel.itool.ItoolUtils;

/**
 * Plugin to perform EAP-AKA operations.
 * IMSI and device id are taken from parameter1 and parameter2 of the PluginCallBack when both are set,
 * otherwise from the TelephonyManager, and as a last resort from the preload service through EapService.
 * The EapAkaProcessor is then triggered with the resulting EapAkaParameter.
 */
public class EapAkaHotPlugin implements IPlugin {
  private PluginCallBack pluginCallBack;
  private Context mContext;
  private EapAkaParameter parameter;
  private EapProcessor eapProcessor;
  private Env env;
  /**
   * Zero means no specific subscription, so the default TelephonyManager is used. runPlugin resets
   * it on each call before parsing parameter4.
   */
  private int subIdSIM = 0;
  /**
   * Holding this permission is an alternative to carrier privileges before the IMSI and device id
   * are read.
   */
  private static final String PRIVILEGED_PERMISSION = "android.permission.READ_PRIVILEGED_PHONE_STATE";

  /**
   * a method to check if carrier privileges of a integration app is aligned with subscription id.
   *
   * @param context a Context object
   * @param subIdSIM a subscription id
   * @return privileges flag
   */
  private static boolean areCarrierPrivilegesAvailable(Context context,int subIdSIM) {
    TelephonyManager telephonyManager = null;
    boolean privileges = false;
    try{
      telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      // A non-zero id narrows the check to that subscription's TelephonyManager.
      if(subIdSIM != 0){
        telephonyManager = telephonyManager.createForSubscriptionId(subIdSIM);
      }
      // Any exception, such as a null system service, leaves the result false.
      privileges = telephonyManager.hasCarrierPrivileges();
    }catch(Exception e){

    }

    return privileges;
  }

  @Override
  public String PluginID() {
    Log.d(EapAkaHotPlugin.class.getSimpleName()
        , " in PluginID method under class EapAkaHotPlugin........");
    return "EapAkaHotPlugin";
  }

  @SuppressLint("MissingPermission")
  @Override public Object runPlugin(String flag, Object context, Object callBack) {
    if(callBack instanceof PluginCallBack ){
      pluginCallBack = (PluginCallBack)callBack;
    }

    if (context instanceof Context && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      mContext = (Context) context;
      // Only the exact string "STAGE" selects STAGE. Any other flag, null included, selects PROD,
      // and calling equals on the literal avoids a null dereference.
      env = "STAGE".equals(flag) ? Env.STAGE : Env.PROD;
      subIdSIM = 0;

      // This installs the host's logger into LogUtil. Without it, every LogUtil call in this class
      // is dropped.
      if (pluginCallBack != null && pluginCallBack.logProvider() != null) {
        LogUtil.logSupporter = pluginCallBack.logProvider();
        LogUtil.logSupporter.d(EapAkaHotPlugin.class.getSimpleName(),"Object data is UniversalLogSupporter type,apply the log!");
      }

      Log.d(EapAkaHotPlugin.class.getSimpleName(),"running XPlugin in EapAkaHotPlugin........");

      // "3" gives subscription 3. Text that doesn't parse, such as "abc", leaves it at 0.
      if (!ItoolUtils.isEmpty(pluginCallBack.parameter4())) {
        try {
          subIdSIM = Integer.parseInt(pluginCallBack.parameter4());
        } catch(Exception e){
          subIdSIM = 0;
        }
      }

      // Both values must be non-empty to be used. If only one is set, the code falls through to
      // the telephony lookup.
      if (!ItoolUtils.isEmpty(pluginCallBack.parameter1())
          && !ItoolUtils.isEmpty(pluginCallBack.parameter2())) {
        LogUtil.LogMe("imsi is already populated");
        parameter = new EapAkaParameter(env, Action.DELIVERY_EAP_AKA_TOKEN, pluginCallBack,pluginCallBack.parameter1(),
            pluginCallBack.parameter2(), subIdSIM, pluginCallBack.parameter3(), mContext);
      } else {
        // The empty defaults make the check below route to the preload service when neither
        // privilege path is available.
        String imsi = "", deviceId = "";
        try {
          if (areCarrierPrivilegesAvailable(mContext,subIdSIM)
              || ContextCompat.checkSelfPermission(mContext,
                  PRIVILEGED_PERMISSION) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager telephonyManager = (TelephonyManager) ((Context) context).getSystemService(Context.TELEPHONY_SERVICE);

            if (subIdSIM != 0) {
              telephonyManager = telephonyManager.createForSubscriptionId(subIdSIM);
            }

            imsi = telephonyManager.getSubscriberId();

            // Below Android O the device id comes from getDeviceId; from O on it comes from
            // getImei.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
              deviceId = telephonyManager.getDeviceId();
            } else {
              deviceId = telephonyManager.getImei();
            }
          }
        } catch(SecurityException exception) {
          LogUtil.LogMe(
              " exception while retrieving imsi and deviceId");
          // Clearing deviceId forces the preload fallback even if an IMSI was already read.
          deviceId = "";
        }

        if (TextUtils.isEmpty(imsi) || TextUtils.isEmpty(deviceId)) {
          LogUtil.LogMe(
              " imsi/deviceId could not be retrieved, use ExampleAuthServices app if available");
          // Processing continues asynchronously in the service callback, which calls startEap
          // itself. This path therefore returns before startEap runs here.
          invokePreloadService();
          return "EapAkaHotPluginOK";
        } else {
          parameter = new EapAkaParameter(env, Action.DELIVERY_EAP_AKA_TOKEN, pluginCallBack,imsi,
              deviceId, subIdSIM, pluginCallBack.parameter3(), mContext);
        }
      }
      startEap(parameter);
      return "EapAkaHotPluginOK";
    } else {
      // This branch is reached when context is not a Context or the SDK is below N.
      if(callBack instanceof PluginCallBack ){
        pluginCallBack = (PluginCallBack)callBack;
      }

      if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
        Log.e(EapAkaHotPlugin.class.getSimpleName(),"Build.VERSION.SDK_INT is less than 24");
        if(pluginCallBack != null && pluginCallBack.loadListener() != null) {
          pluginCallBack.loadListener().onResponse("aka_error_start:Build.VERSION.SDK_INT is less than 24");
        }
        // Only the SDK case notifies the load listener. A missing context is reported through the
        // return value alone.
        return "aka_error_start:Build.VERSION.SDK_INT is less than 24";
      }else {
        Log.e(EapAkaHotPlugin.class.getSimpleName(),"context object not passed");
        return "aka_error_start: context object not passed";

      }
    }
  }

  /**
   * Binds to the remote EapService. Every failure path disconnects the helper and reports through
   * the load listener, while the success path keeps the connection open.
   */
  private void invokePreloadService() {
    final EapServiceHelper eapServiceHelper = new EapServiceHelper(mContext);
    try {
      eapServiceHelper.bindEapService(new EapServiceListener() {
        @Override
        public void onEapServiceBound(EapService eapService) {
          try {
            // The subscription is set before loadImsi so that the remote side reads the chosen
            // SIM. A failure here aborts the whole flow.
            if (subIdSIM != 0) {
              try {
                eapService.setSIMSubscriptionId(subIdSIM);
              } catch (Exception e) {
                LogUtil.LogMe("exception while trying to invoke remote service with setSIMSubscriptionId");
                if(pluginCallBack.loadListener() != null) {
                  pluginCallBack.loadListener().onResponse("aka_error_start:ExampleAuthServices version does not support setSIMSubscriptionId");
                }
                if (eapServiceHelper != null) {
                  eapServiceHelper.disconnect();
                }
                return;
              }
            }
            String imsi = eapService.loadImsi();

            if (!TextUtils.isEmpty(imsi) && !imsi.contains("invalid")) {
              // the remote service returns both values separated by a comma
              String[] imsiAndDeviceId = imsi.split(",");
              // A reply "x,y" yields IMSI x and device id y. Replies "x" or "x,y,z" fail this
              // check.
              if (imsiAndDeviceId.length == 2) {
                parameter = new EapAkaParameter(env, Action.DELIVERY_EAP_AKA_TOKEN,pluginCallBack,imsiAndDeviceId[0],
                    imsiAndDeviceId[1], subIdSIM, pluginCallBack.parameter3(), mContext);
                // The helper is handed to the parameter rather than disconnected here, so the open
                // binding goes along with the processing.
                parameter.setEapServiceHelper(eapServiceHelper);
                startEap(parameter);
              } else {
                LogUtil.LogMe("invalid imsi from remote service in EapServiceHelper");
                if(pluginCallBack.loadListener() != null) {
                  pluginCallBack.loadListener().onResponse("aka_error_start:invalid imsi from remote service in EapServiceHelper");
                }
                if (eapServiceHelper != null) {
                  eapServiceHelper.disconnect();
                }
                return;
              }

              return;
            }

            // This point is reached only when the reply was empty or contained "invalid".
            if (TextUtils.isEmpty(imsi)) {
              LogUtil.LogMe("null imsi from remote service in EapServiceHelper");
              if(pluginCallBack.loadListener() != null) {
                pluginCallBack.loadListener().onResponse("aka_error_start:null imsi from remote service in EapServiceHelper");
              }
              if (eapServiceHelper != null) {
                eapServiceHelper.disconnect();
              }
            } else if (imsi.contains("invalid")) {
              LogUtil.LogMe("invalid imsi from remote service in EapServiceHelper:" + imsi);
              if(pluginCallBack.loadListener() != null) {
                pluginCallBack.loadListener().onResponse("aka_error_start:invalid imsi from remote service in EapServiceHelper");
              }
              if (eapServiceHelper != null) {
                eapServiceHelper.disconnect();
              }
            }
          } catch (RemoteException e) {
            if(pluginCallBack.loadListener() != null) {
              pluginCallBack.loadListener().onResponse("aka_error_start:" + e.getMessage());
            }
            LogUtil.LogMe(
                "=======:disconnect EapServiceHelper:" + e.getMessage());
            if (eapServiceHelper != null) {
              eapServiceHelper.disconnect();
            }
          }
        }
      });
    } catch (Exception e) {
      // A failure to bind disconnects the helper and reports the exception message.
      eapServiceHelper.disconnect();
      if(pluginCallBack.loadListener() != null) {
        pluginCallBack.loadListener().onResponse("aka_error_start:" + e.getMessage());
      }
      LogUtil.LogMe("=======:disconnect EapServiceHelper:" + e.getMessage());
    }
  }

  private void startEap(EapAkaParameter parameter) {
    // The processor is created lazily and reused for later calls on this instance.
    if (eapProcessor == null) {
      eapProcessor = new EapAkaProcessor(mContext);
    }
    eapProcessor.process(parameter);
  }

  /**
   * Install and uninstall do nothing; runPlugin does all the setup.
   */
  @Override
  public void installPlugin() {

  }

  @Override
  public void uninstallPlugin() {

  }
}
