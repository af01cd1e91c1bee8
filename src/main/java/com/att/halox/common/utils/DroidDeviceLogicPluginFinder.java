package com.att.halox.common.utils;

import android.content.Context;

import com.att.halox.common.core.PluginDiscoveryListener;

/**
 * A PluginFinder for the device build: discovery is left to the subclass's doPluginDiscover.
 */
abstract class DroidDeviceLogicPluginFinder implements PluginFinder {

    @Override
    public void discoverPlugin(Context context, PluginDiscoveryListener listener) {
        doPluginDiscover(context, listener);
    }

    public abstract void doPluginDiscover(Context context, PluginDiscoveryListener listener);
}
