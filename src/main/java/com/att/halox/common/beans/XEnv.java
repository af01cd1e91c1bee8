package com.att.halox.common.beans;

/**
 * The server environment. Its value is what XEnvManager stores.
 */
public enum XEnv {
    CT("CT"),
    IT("IT"),
    PROD("PROD");

    private final String value;

    XEnv(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Returns null for a value that names no environment.
     */
    public static XEnv fromValue(String value) {
        for (XEnv env : values()) {
            if (env.value.equals(value)) {
                return env;
            }
        }
        return null;
    }
}
