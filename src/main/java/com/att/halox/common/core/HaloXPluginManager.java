/*
 * Runs a plugin by id with a flag and data, reports whether a plugin is available, and destroys
 * with a Context.
 */
package com.att.halox.common.core;

import android.content.Context;

public interface HaloXPluginManager {
    void invokePlugin(Context context, String pluginID, String Flag, Object data);

    boolean isPluginAvaiable(String pluginId);

    void destroyPlugin(Context context);
}
