package com.dalvarel.IProtocol.bridge;

/**
 * A plug-in that the plug-in manager finds on the class path, installs and runs by its ID.
 */
public interface IPlugin {
    void installPlugin();

    void uninstallPlugin();

    String PluginID();

    Object runPlugin(String flag, Object context, Object data);
}
