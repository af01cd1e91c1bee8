package com.att.halox.common.beans;

/**
 * The product the library serves. The value names the project's remote configuration (see
 * ConfigHotUpdatePlugin.runPlugin).
 */
public enum ProjectId {
    CCID("HaloB"),
    MK_HALOFN("HaloFirstNet"),
    MK_HALOE("HaloE"),
    MK_HALOC("HaloC");

    private final String value;

    ProjectId(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
