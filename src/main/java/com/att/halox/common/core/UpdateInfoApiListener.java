/*
 * Callback for a device info update: success carries no data, and failure carries an error string.
 */
package com.att.halox.common.core;

public interface UpdateInfoApiListener {
    void onSuccess();

    void onFailure(String error);
}
