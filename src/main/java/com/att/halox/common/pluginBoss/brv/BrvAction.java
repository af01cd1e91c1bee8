package com.att.halox.common.pluginBoss.brv;

/**
 * The LOGIC_ACTION extra of the "com.att.halox.common.DefaultBroadCastReceiver" broadcast.
 */
public enum BrvAction {
    LOAD_SESSIONS("LOAD_SESSIONS");

    private final String value;

    BrvAction(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
