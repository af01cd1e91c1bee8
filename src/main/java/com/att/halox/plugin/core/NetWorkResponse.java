package com.att.halox.plugin.core;

/**
 * Handles the body of one entitlement server answer (or an "aka_error_start" message). The
 * returned text, or the one given to the listener, is the input of the next call.
 */
public interface NetWorkResponse {
    String onResponse(String backendResponse, ResponseHandlerListener handlerListener);
}
