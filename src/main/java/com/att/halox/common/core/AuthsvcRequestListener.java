package com.att.halox.common.core;

import com.att.halox.common.beans.AuthsvcError;
import com.att.halox.common.beans.AuthsvcResponse;

/**
 * Result of an authsvc sign-in. onFailed may receive null.
 */
public interface AuthsvcRequestListener {
    void onSuccess(AuthsvcResponse authsvcResponse);

    void onFailed(AuthsvcError authsvcError);
}
