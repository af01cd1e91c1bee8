package com.att.halox.common.utils.inits;

import android.content.Context;

import com.att.halox.common.base.HaloXCommonCore;
import com.att.halox.common.utils.HaloXUtils;
import com.att.halox.common.utils.LogUtils;
import com.dalvarel.itool.listener.lifecycle.Initializer;

/**
 * Runs the remote configuration plugin for the project at start (the plugin itself syncs at most
 * once a day).
 */
public class HaloXRemoteConfigInitializer implements Initializer<Context> {

    private static final String RemoteConfigPluginID = "HaloXRemoteConfigProceessor";

    @Override
    public void onInit(Context context) {
        if (HaloXCommonCore.mProjectId == null || !HaloXUtils.isPluginAvaiable(context, RemoteConfigPluginID)) {
            LogUtils.d(getClass().getSimpleName(), "no remote config plugin or project, give up!");
            return;
        }
        HaloXUtils.invokePlugin(context, RemoteConfigPluginID, HaloXCommonCore.mProjectId.getValue(), HaloXCommonCore.logProvider);
    }
}
