/*
 * Supplies the Android context, the project, the environment, the logger and the app information
 * through five getters. The library's API version comes back through RcvHaloXCommonAPIVersion, the
 * one method that takes input.
 */
package com.att.halox.common.conf;

import android.content.Context;

import com.att.halox.common.beans.APIVersion;
import com.att.halox.common.beans.HaloAppInfor;
import com.att.halox.common.beans.ProjectId;
import com.att.halox.common.beans.XEnv;
import com.att.halox.common.core.XLogger;

/**
 * What the app hands to HaloXCommonPlatform.getOAuthContextInstance.
 */
public interface XConfig {
    Context ConfigContext();

    ProjectId ConfigProjectId();

    XEnv ConfigXEnv();

    XLogger ConfigXLogger();

    void RcvHaloXCommonAPIVersion(APIVersion apiVersion);

    HaloAppInfor appInformation();
}
