package com.att.halox.plugin.core;

/**
 * Runs the EAP-AKA flow for one request.
 */
public interface EapProcessor {
    void process(EapAkaParameter parameter);
}
