package com.att.halox.common.core;

import com.att.halox.common.bridge.BridgeReflect;
import com.dalvarel.IProtocol.bridge.IPlugin;

/**
 * Told of each plugin that discovery finds.
 */
public interface PluginDiscoveryListener {
    void onObjectBasedPluginFound(BridgeReflect bridgeReflect);

    void onXPluginFound(IPlugin plugin);
}
