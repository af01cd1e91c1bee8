package com.dalvarel.IProtocol.bridge;

/**
 * Receives a plug-in's answer.
 */
public interface ResponseListener {
    void onResponse(Object response);
}
