package com.att.halox.common.pluginBoss;

/**
 * Drops a plugin from the plugin manager's memory.
 */
public interface PluginMemeryUninstaller {
    void uninstallPlugin(String pluginID);
}
