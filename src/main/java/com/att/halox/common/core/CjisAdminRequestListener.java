package com.att.halox.common.core;

/**
 * Result of sendCjisAdminRequest: the server's body, or its error code and message.
 */
public interface CjisAdminRequestListener {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
