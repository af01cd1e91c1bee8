/*
 * Success and failure each deliver a single String.
 */
package com.att.halox.common.core;

public interface ConsentedAppResponseListener {
    void onSuccess(String response);

    void onFailed(String error);
}
