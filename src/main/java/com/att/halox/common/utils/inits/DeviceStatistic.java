/*
 * Writes one info log line at startup with the device maker and model, Android release and API
 * level, SDK version, project and environment.
 */
package com.att.halox.common.utils.inits;

import android.content.Context;
import android.os.Build;

import com.att.halox.common.SdkConfiguration;
import com.att.halox.common.base.HaloXCommonCore;
import com.att.halox.common.utils.LogUtils;
import com.dalvarel.itool.listener.lifecycle.Initializer;

/**
 * Logs the device and release the SDK starts on.
 */
public class DeviceStatistic implements Initializer<Context> {

    @Override
    public void onInit(Context context) {
        // The values are joined by string concatenation, so an unset project or environment
        // appears as "null" rather than failing.
        LogUtils.i(getClass().getSimpleName(), "device:" + Build.MANUFACTURER + " " + Build.MODEL
                + ",android:" + Build.VERSION.RELEASE + "(" + Build.VERSION.SDK_INT + ")"
                + ",sdk:" + SdkConfiguration.xVersion + ",project:" + HaloXCommonCore.mProjectId
                + ",env:" + HaloXCommonCore.xEnv);
    }
}
