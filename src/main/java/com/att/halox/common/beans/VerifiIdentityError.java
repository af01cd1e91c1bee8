/*
 * Keeps only the failure message, in a final field with no getter.
 */
package com.att.halox.common.beans;

/**
 * A failed identity check.
 */
public class VerifiIdentityError {
    private final String message;

    public VerifiIdentityError(String message) {
        this.message = message;
    }
}
