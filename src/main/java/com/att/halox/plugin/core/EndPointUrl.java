/*
 * Lists the lab and production endpoint URLs; toString returns the URL itself.
 */
package com.att.halox.plugin.core;

public enum EndPointUrl {
    URL_LAB("https://lab-entitlement.example/WFC"),
    URL_PROD("https://prod-entitlement.example/WFC");

    private final String value;

    EndPointUrl(String v) {
        value = v;
    }

    /**
     * Needs an exact URL match; empty, null or unknown input throws IllegalArgumentException
     * instead of returning null.
     */
    public static EndPointUrl fromValue(String v) {
        if ("".equals(v) || v == null) {
            throw new IllegalArgumentException(v);
        }
        for (EndPointUrl c : EndPointUrl.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return this.value;
    }
}
