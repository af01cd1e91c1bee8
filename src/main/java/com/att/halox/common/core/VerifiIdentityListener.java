/*
 * Callback for identity verification; it uses onResponse and onError rather than onSuccess and
 * onFailure, with typed response and error beans.
 */
package com.att.halox.common.core;

import com.att.halox.common.beans.VerifiIdentityError;
import com.att.halox.common.beans.VerifiIdentityResponse;

public interface VerifiIdentityListener {
    void onResponse(VerifiIdentityResponse response);

    void onError(VerifiIdentityError error);
}
