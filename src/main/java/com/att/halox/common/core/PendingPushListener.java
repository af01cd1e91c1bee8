/*
 * Both callbacks take one String; the failure method is named onFailure.
 */
package com.att.halox.common.core;

public interface PendingPushListener {
    void onSuccess(String response);

    void onFailure(String error);
}
