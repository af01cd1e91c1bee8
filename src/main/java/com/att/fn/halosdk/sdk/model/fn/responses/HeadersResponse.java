/*
 * Pairs a string value with a map of header names to values, fixed at construction with no
 * setters; getHeaders returns the same map object that was passed in, so later changes to it show
 * through.
 */
package com.att.fn.halosdk.sdk.model.fn.responses;

import java.util.Map;

public class HeadersResponse {

    private String value;

    private Map<String, String> headers;

    public HeadersResponse(String value, Map<String, String> headers) {
        this.value = value;
        this.headers = headers;
    }

    public String getValue() {
        return value;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

}
