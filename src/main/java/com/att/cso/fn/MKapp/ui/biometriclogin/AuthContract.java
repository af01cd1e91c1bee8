/*
 * Declares the callback a screen implements to learn that a biometric prompt succeeded.
 */
package com.att.cso.fn.MKapp.ui.biometriclogin;

public interface AuthContract {

    interface AuthSuccessListener {
        void onAuthSucceeded();
    }
}
