/*
 * Serves remote-configuration values that are read from a private SharedPreferences file: the
 * stored full response, plus error messages and titles looked up by error number and the current
 * language. getInstance lazily creates one shared instance bound to the application context. The
 * carrier, minimum API level and minimum app version methods throw UnsupportedOperationException.
 */
package com.att.halox.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.att.halox.common.base.HaloXCommonCore;
import com.att.halox.common.pluginBoss.RemoteConfigurations.HaloXRemoteConfig;
import com.dorrira.OpenCarrierDetector.Carrier;
import com.dalvarel.itool.ItoolUtils;

public class HaloXRemoteConfigImpl implements HaloXRemoteConfig {

    private final Context mContext;
    private static HaloXRemoteConfig haloXRemoteConfig;
    private final static String SP_FULL_FILENAME = "ConfigHotUpdatePlugin_SP_NAME";
    private final static String ERRORCODES_SP_FILE_NAME = "HaloXRemoteConfigErrors"; // for error codes and the full response.
    /**
     * Key under which the full response is read from the error-codes file.
     */
    private final static String SP_FULL_RESPONSE = "ConfigHotUpdatePlugin_SP_FULL_RESPONSE";

    private HaloXRemoteConfigImpl(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Keeps the application context rather than the caller's context. Later calls return the first
     * instance and ignore their argument.
     */
    public static HaloXRemoteConfig getInstance(Context context) {
        if (haloXRemoteConfig == null) {
            haloXRemoteConfig = new HaloXRemoteConfigImpl(context.getApplicationContext());
        }
        return haloXRemoteConfig;
    }

    @Override
    public int getMinimumApiLevel() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getMinimumAppVersion() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Carrier[] getSupportedCarriers() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getFullResponse() {
        SharedPreferences sp = mContext.getSharedPreferences(ERRORCODES_SP_FILE_NAME, Context.MODE_PRIVATE);
        // Returns null when no full response has been stored.
        return sp.getString(SP_FULL_RESPONSE, null);
    }

    @Override
    public String[] getCarriersMCC_MNCArrays(Carrier carrier) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Reads the key made of the error number, an underscore and the current language value. For
     * "E100" with language value "en", the key is "E100_en". An empty number returns null, and so
     * does a missing key.
     */
    @Override
    public String getErrorMsgByErrorNumber(String errNumber) {
        String error = "";
        if (ItoolUtils.isEmpty(errNumber)) {
            return null;
        } else {
            SharedPreferences sp = mContext.getSharedPreferences(ERRORCODES_SP_FILE_NAME, Context.MODE_PRIVATE);
            error = sp.getString(errNumber + "_" + HaloXCommonCore.mLanguage.getValue(), null);
        }
        return error;
    }

    /**
     * Same lookup as the message, but with "_title_" between number and language; "E100" and "en"
     * give "E100_title_en".
     */
    @Override
    public String getErrorTitleByErrorNumber(String errNumber) {
        String error = "";
        if (ItoolUtils.isEmpty(errNumber)) {
            return null;
        } else {
            SharedPreferences sp = mContext.getSharedPreferences(ERRORCODES_SP_FILE_NAME, Context.MODE_PRIVATE);
            error = sp.getString(errNumber + "_title_" + HaloXCommonCore.mLanguage.getValue(), null);
        }
        return error;
    }
}
