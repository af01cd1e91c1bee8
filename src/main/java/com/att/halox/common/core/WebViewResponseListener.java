/*
 * Callback for web requests: a string on success, and failure reported either as a string or as an
 * Exception.
 */
package com.att.halox.common.core;

public interface WebViewResponseListener {
    void onSuccess(String response);

    void onFailure(String response);

    void onFailure(Exception e);
}
