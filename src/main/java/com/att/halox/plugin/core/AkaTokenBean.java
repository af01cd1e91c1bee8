package com.att.halox.plugin.core;

/**
 * An EAP-AKA token with the IMSI it was issued for and when it was received.
 */
public class AkaTokenBean {
    private final String imsi;
    private final long theTimeStamp;
    private final String aka_token;

    public AkaTokenBean(String imsi, long theTimeStamp, String aka_token) {
        this.imsi = imsi;
        this.theTimeStamp = theTimeStamp;
        this.aka_token = aka_token;
    }

    public String getImsi() {
        return imsi;
    }

    public long getTheTimeStamp() {
        return theTimeStamp;
    }

    public String getAka_token() {
        return aka_token;
    }
}
