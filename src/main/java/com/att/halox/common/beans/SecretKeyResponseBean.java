package com.att.halox.common.beans;

/**
 * The TOTP secret and its otpauth URL.
 */
public class SecretKeyResponseBean {
    private final String secretKeyUrl;
    private final String secretKey;

    public SecretKeyResponseBean(String secretKeyUrl, String secretKey) {
        this.secretKeyUrl = secretKeyUrl;
        this.secretKey = secretKey;
    }
}
