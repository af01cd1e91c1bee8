/*
 * Success returns MCC and MNC as two separate strings.
 */
package com.att.halox.common.core;

/**
 * Result of OAuthContext.getMCC_MNC.
 */
public interface ResponseListener {
    void onSuccess(String mcc, String mnc);

    void onFailure(String error);
}
