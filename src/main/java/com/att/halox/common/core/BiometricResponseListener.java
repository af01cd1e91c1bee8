package com.att.halox.common.core;

import androidx.biometric.BiometricPrompt;

/**
 * Biometric OS fingerprint reader asynchronous listener interface to notify caller on callback event of success, fail(temporary error) and error(terminal error).
 */
public interface BiometricResponseListener {

    /**
     * Called once per rejected attempt.
     */
    void onBioAuthenticationFailed();

    void onBioAuthenticationErrorFailed(int errorCode, CharSequence errString);

    /**
     * The result comes from androidx BiometricPrompt; any CryptoObject supplied to the prompt can
     * be read from it.
     */
    void onBioAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result);
}
