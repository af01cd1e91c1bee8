/*
 * Wraps a dotted version string and compares versions part by part as integers. compareTo
 * delegates to compareVersion, which orders a higher version before a lower one.
 */
package com.att.cso.fn.MKapp.utils;

public class Version  implements Comparable {

    private String version;

    public Version(String versionNo) {
        if(versionNo == null)
            throw new IllegalArgumentException("Version number can not be null");
        version = versionNo;
    }

    /**
     * Missing parts count as zero, so "1.0" equals "1". For "2.10" against "2.9", the second parts
     * compare 10 with 9 and -1 is returned, meaning this version is higher. A non-numeric or empty
     * part throws NumberFormatException.
     */
    public int compareVersion(Version that) {
        String[] thisParts = this.getVersion().split("\\.");
        String[] thatParts = that.getVersion().split("\\.");
        int length = Math.max(thisParts.length, thatParts.length);
        for(int i = 0; i < length; i++) {
            int thisPart = i < thisParts.length ?
                    Integer.parseInt(thisParts[i]) : 0;
            int thatPart = i < thatParts.length ?
                    Integer.parseInt(thatParts[i]) : 0;
            if(thisPart > thatPart)
                return -1;
            if(thisPart < thatPart)
                return 1;
        }
        return 0;
    }

    public final String getVersion() {
        return version;
    }

    @Override
    public int compareTo(Object that) {
        // Any argument that is not a Version throws ClassCastException.
        return compareVersion((Version) that);
    }
}
