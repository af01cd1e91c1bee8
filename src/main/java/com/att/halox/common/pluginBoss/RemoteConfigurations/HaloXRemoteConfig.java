/*
 * Read-only view of a remote configuration: minimum API level and app version, supported carriers
 * with their MCC/MNC codes, the raw response text, and error titles and messages looked up by
 * error number.
 */
package com.att.halox.common.pluginBoss.RemoteConfigurations;

import com.dorrira.OpenCarrierDetector.Carrier;

/**
 * The remote configuration the HotUpdate plugin stores.
 */
public interface HaloXRemoteConfig {
    int getMinimumApiLevel();

    String getMinimumAppVersion();

    Carrier[] getSupportedCarriers();

    String getFullResponse();

    String[] getCarriersMCC_MNCArrays(Carrier carrier);

    String getErrorMsgByErrorNumber(String errNumber);

    String getErrorTitleByErrorNumber(String errNumber);
}
