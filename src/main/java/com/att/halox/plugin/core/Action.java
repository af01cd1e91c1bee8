package com.att.halox.plugin.core;

/**
 * What the EAP-AKA plugin is asked to do.
 */
public enum Action {
    DELIVERY_EAP_AKA_TOKEN
}
