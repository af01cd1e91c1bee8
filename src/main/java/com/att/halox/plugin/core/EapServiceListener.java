package com.att.halox.plugin.core;

import com.att.csoiam.mobilekey.lib.EapService;

/**
 * Told when the MobileKey EapService is bound.
 */
public interface EapServiceListener {
    void onEapServiceBound(EapService eapService);
}
