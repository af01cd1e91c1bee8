package com.att.halox.common.pluginBoss;

import com.att.halox.common.core.PluginDiscoveryListener;

/**
 * Looks at one class found by discovery and reports it to the listener if it is a plugin.
 */
public interface ClzzProcessor {
    void processClazz(Class<?> clz, PluginDiscoveryListener listener);
}
