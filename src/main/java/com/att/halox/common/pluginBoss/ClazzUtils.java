/*
 * Discovers plugins by class shape: discovery hands each class to every processor from
 * getClzzProcessors. The two processors' checks are exclusive on IPlugin, so a class is reported
 * by at most one. Both create the plugin through newInstance and drop it when creation fails.
 */
package com.att.halox.common.pluginBoss;

import com.att.halox.common.bridge.BridgeReflect;
import com.att.halox.common.core.PluginDiscoveryListener;
import com.att.halox.common.utils.LogUtils;
import com.dalvarel.IProtocol.bridge.IPlugin;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * The class processors plugin discovery runs on every class it finds.
 */
public class ClazzUtils {

    /**
     * XPluginProcessor comes first in the array, so IPlugin classes are examined before
     * object-based ones.
     */
    private static final ClzzProcessor[] processors = {new XPluginProcessor(), new ObjectBasedPluginProcessor()};

    public static ClzzProcessor[] getClzzProcessors() {
        return processors;
    }

    /**
     * A class that implements IPlugin is instantiated and reported as such.
     */
    static class XPluginProcessor implements ClzzProcessor {
        @Override
        public void processClazz(Class<?> clz, PluginDiscoveryListener listener) {
            if (clz.isInterface() || !IPlugin.class.isAssignableFrom(clz)) {
                return;
            }
            // A null result means construction failed and newInstance has already logged it; the
            // class is then skipped.
            Object plugin = newInstance(clz);
            if (plugin != null) {
                listener.onXPluginFound((IPlugin) plugin);
            }
        }
    }

    /**
     * A class that does not implement IPlugin but has its public PluginID() and
     * runPlugin(String, Object, Object) is instantiated and reported through a BridgeReflect.
     */
    static class ObjectBasedPluginProcessor implements ClzzProcessor {
        @Override
        public void processClazz(Class<?> clz, PluginDiscoveryListener listener) {
            if (clz.isInterface() || IPlugin.class.isAssignableFrom(clz)) {
                return;
            }
            try {
                // getMethod finds only public methods, inherited ones included. Lacking either
                // method throws NoSuchMethodException, which silently marks the class as not a
                // plugin.
                Method pluginId = clz.getMethod("PluginID");
                Method runPlugin = clz.getMethod("runPlugin", String.class, Object.class, Object.class);
                // PluginID must return exactly String, and runPlugin must be an instance method
                // because BridgeReflect invokes it on the created object.
                if (pluginId.getReturnType() != String.class || Modifier.isStatic(runPlugin.getModifiers())) {
                    return;
                }
                Object plugin = newInstance(clz);
                if (plugin == null) {
                    return;
                }
                // The id is read from the new instance; a null id means the class is not reported.
                String id = (String) pluginId.invoke(plugin);
                if (id != null) {
                    listener.onObjectBasedPluginFound(new BridgeReflect(id, plugin, runPlugin));
                }
            } catch (NoSuchMethodException e) {
                // not a plugin
            } catch (Exception | LinkageError e) {
                // Failures other than a missing method, such as PluginID throwing or a class
                // failing to link, are logged and the class is skipped.
                LogUtils.e(ClazzUtils.class.getSimpleName(), "plugin " + clz.getName() + " skipped: " + e);
            }
        }
    }

    private static Object newInstance(Class<?> clz) {
        try {
            // A no-argument constructor is needed. An abstract class, or one whose constructor is
            // inaccessible or throws, lands in the catch below and yields null.
            return clz.getDeclaredConstructor().newInstance();
        } catch (Exception | LinkageError e) {
            LogUtils.e(ClazzUtils.class.getSimpleName(), "plugin " + clz.getName() + " can not be created: " + e);
            return null;
        }
    }
}
