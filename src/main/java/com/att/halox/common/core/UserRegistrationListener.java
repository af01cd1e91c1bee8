/*
 * Callback for user registration: success hands over the RegistrationUserDetails, and failure
 * hands over a RegisterationPolicyException, the same type UpdatePinMKListener uses.
 */
package com.att.halox.common.core;

import com.att.halox.common.beans.RegisterationPolicyException;
import com.att.halox.common.beans.RegistrationUserDetails;

public interface UserRegistrationListener {
    void onSuccess(RegistrationUserDetails registrationUserDetails);

    void onFailed(RegisterationPolicyException e);
}
