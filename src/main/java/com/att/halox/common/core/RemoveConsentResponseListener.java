/*
 * Success and failure each receive a single String.
 */
package com.att.halox.common.core;

public interface RemoveConsentResponseListener {
    void onSuccess(String response);

    void onFailed(String error);
}
