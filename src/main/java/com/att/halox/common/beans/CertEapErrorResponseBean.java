/*
 * Holds an error code and its description, fixed at construction and readable only through
 * toString, which prints error first.
 */
package com.att.halox.common.beans;

/**
 * The error a certificate sign-in answers with.
 */
public class CertEapErrorResponseBean {
    private final String error_description;
    private final String error;

    public CertEapErrorResponseBean(String error_description, String error) {
        this.error_description = error_description;
        this.error = error;
    }

    @Override
    public String toString() {
        return "CertEapErrorResponseBean{error=" + error + ", error_description=" + error_description + '}';
    }
}
