package com.att.halox.plugin.core;

import java.util.Map;

/**
 * One call to the entitlement server.
 */
public interface EapAkaRequest {
    EndPointUrl loadUrl();

    void applyHeader(Map<String, String> headers);

    /**
     * Builds the body; previousResult is what the previous answer's handler returned (null for the
     * first call).
     */
    String buildRequestData(String previousResult);
}
