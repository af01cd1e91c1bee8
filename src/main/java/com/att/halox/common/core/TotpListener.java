/*
 * Callback for a TOTP request: success gives the code as a string, and failure gives an Exception.
 */
package com.att.halox.common.core;

public interface TotpListener {
    void onSuccess(String totp);

    void onFailure(Exception e);
}
