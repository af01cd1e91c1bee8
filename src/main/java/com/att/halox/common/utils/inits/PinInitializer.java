/*
 * Declares checks and writes of a per-user PIN, each addressed by a user key string; it holds no
 * state itself.
 */
package com.att.halox.common.utils.inits;

/**
 * The PIN operations CorePINHelper offers.
 */
public interface PinInitializer {
    boolean isStringAllowed(String pin);

    boolean doesPINExistForUserKey(String userKey);

    boolean doesPINMatchForUserKey(String userKey, String pin);

    void setNewPINForUserKey(String userKey, String pin);

    void setupPINForNewUser(String userKey, String pin);
}
