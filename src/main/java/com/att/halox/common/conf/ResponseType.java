/*
 * Wraps the one supported value; getValue returns the lowercase string code, not the constant's
 * name.
 */
package com.att.halox.common.conf;

/**
 * OAuth response_type values.
 */
public enum ResponseType {
    ResponseType_CODE("code");

    private final String value;

    ResponseType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
