package com.att.halox.common.utils;

/**
 * statically holds FabricAnalytics
 */
class FabricAnalyticsHolder {
    /**
     * Static and never assigned here, so readers must expect null until something sets it.
     */
    public static FabricAnalytics analytics;
}
