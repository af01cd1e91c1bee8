package com.att.halox.common.utils;

import android.content.Context;

import com.att.halox.common.core.PluginDiscoveryListener;

/**
 * Finds the plugins of the app and reports each to the listener.
 */
public interface PluginFinder {
    void discoverPlugin(Context context, PluginDiscoveryListener listener);
}
