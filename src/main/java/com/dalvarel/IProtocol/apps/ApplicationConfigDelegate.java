/*
 * Holds one process-wide map of application settings. An AppParamConfigurations fills the map once
 * through configApplication, and readApplicationConfig then serves values from it by key. The map
 * is created on the first call with a non-null configurator, and any later configure attempt is
 * refused with an error log.
 */
package com.dalvarel.IProtocol.apps;

import com.dalvarel.IProtocol.log.UniversalLogHolder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApplicationConfigDelegate {

    private static boolean alreadyInitialized = false;
    private static Map<String, Object> configures = null;


    public static void configApplication(AppParamConfigurations appParamConfigurations) {
        if (appParamConfigurations == null) {
            return;
        }

        if (configures == null) {
            configures = new ConcurrentHashMap<>();
        }
        // Either a non-empty map or the flag marks setup as done, so a configurator that added
        // nothing still cannot run a second time.
        if (!configures.isEmpty() || alreadyInitialized) {
            UniversalLogHolder.e(ApplicationConfigDelegate.class.getSimpleName(), "Application already been configured!!!!!");
            return;
        }
        appParamConfigurations.configApp(configures);
        alreadyInitialized = true;
    }

    /**
     * Returns null for a null or empty key, and for any key asked for before setup has filled the
     * map.
     */
    public static Object readApplicationConfig(String param) {

        if (param == null || "".equals(param)) {
            return null;
        }
        if (configures == null) {
            return null;
        }
        if (configures.isEmpty()) {
            return null;
        }
        return configures.get(param);
    }
}
