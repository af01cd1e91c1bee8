package com.att.fn.halosdk.sdk.model.halo;

/**
 * Interface definition for a callback to be invoked when service response
 * available.
 * @param <T>
 */
public interface HaloResultListener<T> {

    /**
     * Receives the service response. T is the response type chosen by the listener's user.
     */
    void onComplete(T serviceResponse);
}
