package com.att.halox.common.core;

/**
 * Gets the answer body, or the error message.
 */
public interface RegisterSFDeviceListener {
    void onComplete(String response);
}
