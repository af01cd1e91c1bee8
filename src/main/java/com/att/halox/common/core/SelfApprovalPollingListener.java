/*
 * Callback for a self-approval push polling request: onSuccess receives a status string and
 * onFailure an error string.
 */
package com.att.halox.common.core;

public interface SelfApprovalPollingListener {
    void onSuccess(String status);

    void onFailure(String error);
}
