/*
 * Holds a fixed identifier for this library's API release as a text label and a matching integer,
 * both set in the no-argument constructor and exposed through getters and toString.
 */
package com.att.halox.common.beans;

/**
 * This class identifies the specific version of the API.
 */

public class APIVersion {
    private final String versionAsString;
    private final int versionAsInt;

    public APIVersion() {
        versionAsString = "HaloXCommon-1.0.94";
          // Keep this number equal to the numeric suffix of the label above, so the number and the
          // text stay in agreement.
          versionAsInt = 94;
    }

    public int getVersionAsInt() {
        return versionAsInt;
    }

    public String getVersionAsString() {
        return versionAsString;
    }

    @Override
    public String toString() {
        return "APIVersion{" +
                "versionAsString=" + versionAsString +
                ", versionAsInt=" + versionAsInt +
                '}';
    }  
}
