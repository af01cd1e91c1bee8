package com.att.halox.common.utils;

/**
 * The app's analytics, handed over through HaloXUtils.enableFabric.
 */
public interface FabricAnalytics {
}
