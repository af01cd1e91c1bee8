/*
 * At startup, asks the HaloXEndpointProvider plugin for endpoint settings and copies its answer
 * into the global endpoint holder. Initialization stops with a log message on a PC release or when
 * no plugin manager is returned. If the plugin is not available, only a log line is written.
 * Otherwise the plugin is invoked with null for all four parameters, the shared log supporter, and
 * a listener that copies any non-null response object into GlobalUniqueEndpointsHolder's holder
 * through EndPointObject2BeanCopy.
 */
package com.att.halox.common.utils;

import android.content.Context;

import com.att.halox.common.SdkConfiguration;
import com.att.halox.common.conf.ReleaseID;
import com.att.halox.common.core.HaloXPluginManager;
import com.dalvarel.IProtocol.bridge.PluginCallBack;
import com.dalvarel.IProtocol.bridge.ResponseListener;
import com.dalvarel.IProtocol.log.UniversalLogSupporter;
import com.dalvarel.itool.listener.lifecycle.Initializer;

public class DebugEndPointPluginInitializer implements Initializer<Context> {
    /**
     * ID used both for the availability check and for the invocation through the plugin manager.
     */
    private static final String DebugEndPointPluginID= "HaloXEndpointProvider";

    @Override
    public void onInit(Context context) {

        LogUtils.d(this.getClass().getSimpleName(),"in DebugEndPointPluginInitializer !");
        // The constant is on the left of equals, so a null make_Release simply compares unequal
        // and initialization continues.
        if (ReleaseID.PC.equals(SdkConfiguration.make_Release)) {
            LogUtils.d( this.getClass().getSimpleName()," PC version in DebugEndPointPluginInitializer,give up !");
            return;
        }
        final HaloXPluginManager haloXPluginManager = HaloXPluginManagerImpl.getInstance(context);
        if (haloXPluginManager==null) {
            LogUtils.d( this.getClass().getSimpleName(),"haloXPluginManager is null in DebugEndPointPluginInitializer ,let`s give up!");
            return;
        }
        if (haloXPluginManager.isPluginAvaiable(DebugEndPointPluginID)) {
            // The second argument is null; the plugin receives its inputs through the
            // PluginCallBack below, whose four parameters are all null.
            haloXPluginManager.invokePlugin(context,DebugEndPointPluginID, null, new PluginCallBack() {
                @Override
                public String parameter1() {
                    return null;
                }

                @Override
                public String parameter2() {
                    return null;
                }

                @Override
                public String parameter3() {
                    return null;
                }

                @Override
                public String parameter4() {
                    return null;
                }

                @Override
                public ResponseListener loadListener() {
                    return responseListener;
                }

                @Override
                public UniversalLogSupporter logProvider() {
                    return HaloXPluginManagerImpl.logSupporter;
                }

                // Handed to the plugin through loadListener; when onResponse gets null, the
                // endpoint holder is left as it was.
                private ResponseListener responseListener = new ResponseListener() {

                    @Override
                    public void onResponse(Object responseObj) {
                        if (responseObj != null) {
                                EndPointObject2BeanCopy.Object2BeanCopy(responseObj,GlobalUniqueEndpointsHolder.getEndpointHolder());
                        }
                    }
                };
            });
        }else {
            LogUtils.d(this.getClass().getSimpleName(),"HaloXEndpointProvider plugin is unAvailable,let`s go and find EndPointOverWriter to take external configured endoint!");
        }
    }
}
