package com.att.halox.common.core;

import com.att.halox.common.conf.PluginStatus;

/**
 * Passed as a plugin's data to follow its invocation.
 */
public interface PluginListener {
    void onPluginStatus(PluginStatus status);
}
