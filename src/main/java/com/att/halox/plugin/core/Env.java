package com.att.halox.plugin.core;

/**
 * The entitlement server an EAP-AKA token is asked from.
 */
public enum Env {
    STAGE,
    PROD
}
