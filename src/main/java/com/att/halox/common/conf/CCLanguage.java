package com.att.halox.common.conf;

/**
 * Language of the messages; its value is sent as mkLanguage and ends the remote error keys.
 */
public enum CCLanguage {
    EN("EN");

    private final String value;

    CCLanguage(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
