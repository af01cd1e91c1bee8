package com.att.halox.common.core;

public interface FNUpdatePinListener {
    void onSuccess();

    /**
     * The HTTP status code of a non-201 answer.
     */
    void onFailed(int responseCode);

    void onFailed(Exception e);
}
