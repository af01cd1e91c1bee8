/*
 * Initializer that creates the HaloXPluginManagerImpl instance only when
 * SdkConfiguration.make_Release equals ReleaseID.DROID_SMART_DEVICE; for other releases it only
 * logs.
 */
package com.att.halox.common.utils;

import android.content.Context;

import com.att.halox.common.SdkConfiguration;
import com.att.halox.common.conf.ReleaseID;
import com.dalvarel.itool.listener.lifecycle.Initializer;

public class PluginManagerInitializer implements Initializer<Context>
{

    @Override
    public void onInit(Context contx)
    {
        LogUtils.d(getClass().getSimpleName(), "in PluginManagerInitializer !");
        // Calling equals on the constant means a null make_Release skips creation instead of
        // throwing.
        if (ReleaseID.DROID_SMART_DEVICE.equals(SdkConfiguration.make_Release))
        {
            HaloXPluginManagerImpl.getInstance(contx);
        }
    }

}
