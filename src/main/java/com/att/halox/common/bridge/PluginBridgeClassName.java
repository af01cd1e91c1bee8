/*
 * Lists sixty plugin id slots, numbered 001 to 060. Each constant carries a String id that
 * getValue hands back, so code that needs the id as text reads it there rather than from name().
 * Because the id is a separate field, a slot can be given another id by editing its constructor
 * argument, without renaming the constant or shifting any ordinal.
 */
package com.att.halox.common.bridge;

/**
 * Plugin ids run at start by DefaultPluginRunner. The slots are reserved: each value is its own
 * name until a plugin takes it.
 */
public enum PluginBridgeClassName {
    /**
     * Numbers are zero-padded to three digits, so the names sort in slot order as plain strings:
     * 009 comes before 010.
     */
    PluginIdDefaultValue001("PluginIdDefaultValue001"),
    PluginIdDefaultValue002("PluginIdDefaultValue002"),
    PluginIdDefaultValue003("PluginIdDefaultValue003"),
    PluginIdDefaultValue004("PluginIdDefaultValue004"),
    PluginIdDefaultValue005("PluginIdDefaultValue005"),
    PluginIdDefaultValue006("PluginIdDefaultValue006"),
    PluginIdDefaultValue007("PluginIdDefaultValue007"),
    PluginIdDefaultValue008("PluginIdDefaultValue008"),
    PluginIdDefaultValue009("PluginIdDefaultValue009"),
    PluginIdDefaultValue010("PluginIdDefaultValue010"),
    PluginIdDefaultValue011("PluginIdDefaultValue011"),
    PluginIdDefaultValue012("PluginIdDefaultValue012"),
    PluginIdDefaultValue013("PluginIdDefaultValue013"),
    PluginIdDefaultValue014("PluginIdDefaultValue014"),
    PluginIdDefaultValue015("PluginIdDefaultValue015"),
    PluginIdDefaultValue016("PluginIdDefaultValue016"),
    PluginIdDefaultValue017("PluginIdDefaultValue017"),
    PluginIdDefaultValue018("PluginIdDefaultValue018"),
    PluginIdDefaultValue019("PluginIdDefaultValue019"),
    PluginIdDefaultValue020("PluginIdDefaultValue020"),
    PluginIdDefaultValue021("PluginIdDefaultValue021"),
    PluginIdDefaultValue022("PluginIdDefaultValue022"),
    PluginIdDefaultValue023("PluginIdDefaultValue023"),
    PluginIdDefaultValue024("PluginIdDefaultValue024"),
    PluginIdDefaultValue025("PluginIdDefaultValue025"),
    PluginIdDefaultValue026("PluginIdDefaultValue026"),
    PluginIdDefaultValue027("PluginIdDefaultValue027"),
    PluginIdDefaultValue028("PluginIdDefaultValue028"),
    PluginIdDefaultValue029("PluginIdDefaultValue029"),
    PluginIdDefaultValue030("PluginIdDefaultValue030"),
    PluginIdDefaultValue031("PluginIdDefaultValue031"),
    PluginIdDefaultValue032("PluginIdDefaultValue032"),
    PluginIdDefaultValue033("PluginIdDefaultValue033"),
    PluginIdDefaultValue034("PluginIdDefaultValue034"),
    PluginIdDefaultValue035("PluginIdDefaultValue035"),
    PluginIdDefaultValue036("PluginIdDefaultValue036"),
    PluginIdDefaultValue037("PluginIdDefaultValue037"),
    PluginIdDefaultValue038("PluginIdDefaultValue038"),
    PluginIdDefaultValue039("PluginIdDefaultValue039"),
    PluginIdDefaultValue040("PluginIdDefaultValue040"),
    PluginIdDefaultValue041("PluginIdDefaultValue041"),
    PluginIdDefaultValue042("PluginIdDefaultValue042"),
    PluginIdDefaultValue043("PluginIdDefaultValue043"),
    PluginIdDefaultValue044("PluginIdDefaultValue044"),
    PluginIdDefaultValue045("PluginIdDefaultValue045"),
    PluginIdDefaultValue046("PluginIdDefaultValue046"),
    PluginIdDefaultValue047("PluginIdDefaultValue047"),
    PluginIdDefaultValue048("PluginIdDefaultValue048"),
    PluginIdDefaultValue049("PluginIdDefaultValue049"),
    PluginIdDefaultValue050("PluginIdDefaultValue050"),
    PluginIdDefaultValue051("PluginIdDefaultValue051"),
    PluginIdDefaultValue052("PluginIdDefaultValue052"),
    PluginIdDefaultValue053("PluginIdDefaultValue053"),
    PluginIdDefaultValue054("PluginIdDefaultValue054"),
    PluginIdDefaultValue055("PluginIdDefaultValue055"),
    PluginIdDefaultValue056("PluginIdDefaultValue056"),
    PluginIdDefaultValue057("PluginIdDefaultValue057"),
    PluginIdDefaultValue058("PluginIdDefaultValue058"),
    PluginIdDefaultValue059("PluginIdDefaultValue059"),
    /**
     * The last slot; ordinal() runs from 0 for slot 001 to 59 here, one less than the number in
     * the name.
     */
    PluginIdDefaultValue060("PluginIdDefaultValue060");

    /**
     * Kept apart from name() so the id can differ from the constant's identifier. Enum.valueOf
     * matches the name, not this value, so finding a constant from an id needs a loop over
     * values().
     */
    private final String value;

    /**
     * Enum constructors run once per constant when the class is initialised, so all sixty values
     * exist before any getValue call.
     */
    PluginBridgeClassName(String value) {
        this.value = value;
    }

    /**
     * Returns the id string itself; for slot 001 that is PluginIdDefaultValue001.
     */
    public String getValue() {
        return value;
    }
}
