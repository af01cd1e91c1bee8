package com.att.halox.common.beans;

/**
 * A successful identity check.
 */
public class VerifiIdentityResponse {
}
