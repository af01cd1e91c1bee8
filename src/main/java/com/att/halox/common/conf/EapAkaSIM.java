package com.att.halox.common.conf;

/**
 * Which entitlement server the EAP-AKA token is asked from.
 */
public enum EapAkaSIM {
    SIM_PROD,
    SIM_LAB
}
