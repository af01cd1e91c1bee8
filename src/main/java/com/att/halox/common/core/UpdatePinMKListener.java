/*
 * Callback for an MK PIN update: success carries no data, and failure carries a
 * RegisterationPolicyException.
 */
package com.att.halox.common.core;

import com.att.halox.common.beans.RegisterationPolicyException;

public interface UpdatePinMKListener {
    void onSuccess();

    void onFailed(RegisterationPolicyException e);
}
