/*
 * Immutable holder of three answer fields, status, nonce and data, each set once by the
 * constructor and read back through its getter.
 */
package com.att.halox.common.beans;

/**
 * Answer of the SNAP call; data is the MSP token.
 */
public class SnapApiResponseBean {
    private final String status;
    private final String nonce;
    private final String data;

    public SnapApiResponseBean(String status, String nonce, String data) {
        this.status = status;
        this.nonce = nonce;
        this.data = data;
    }

    public String getStatus() {
        return status;
    }

    public String getNonce() {
        return nonce;
    }

    public String getData() {
        return data;
    }
}
