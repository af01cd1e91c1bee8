package com.att.halox.common.bridge;

import java.lang.reflect.Method;

/**
 * A plugin that does not implement IPlugin: the object and its runPlugin(String, Object, Object)
 * method, called by reflection.
 */
public class BridgeReflect {
    private final String plugin_id;
    private final Object objectItself;
    private final Method lMethod_runPlugin;

    public BridgeReflect(String plugin_id, Object objectItself, Method lMethod_runPlugin) {
        this.plugin_id = plugin_id;
        this.objectItself = objectItself;
        this.lMethod_runPlugin = lMethod_runPlugin;
    }

    public String getPlugin_id() {
        return plugin_id;
    }

    public Object getObjectItself() {
        return objectItself;
    }

    public Method getlMethod_runPlugin() {
        return lMethod_runPlugin;
    }
}
