package com.att.halox.common.core;

/**
 * Result of an ObjectResponse: the mapped bean, or a MyError.
 */
public interface UniversalCallBack {
    void onSuccess(Object object);

    void OnFailed(Object object);
}
