package com.att.halox.plugin.core;

/**
 * Gets the result of a NetWorkResponse that finishes later.
 */
public interface ResponseHandlerListener {
    void onResult(String result);
}
