package com.att.halox.common.beans;

/**
 * The EAP-AKA token of the SIM.
 */
public class EapAkaToken {
    private final String aka_token;

    public EapAkaToken(String aka_token) {
        this.aka_token = aka_token;
    }

    public String getAka_token() {
        return aka_token;
    }
}
