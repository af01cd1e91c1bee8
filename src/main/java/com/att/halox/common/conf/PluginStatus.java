package com.att.halox.common.conf;

/**
 * Steps of a plugin invocation, reported to a PluginListener.
 */
public enum PluginStatus {
    PLUGIN_PREPROCESS,
    PLUGIN_FOUND,
    PLUGIN_INVOKE_COMPLETE,
    PLUGIN_NOT_FOUND
}
