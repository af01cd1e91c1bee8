/*
 * Receives the outcome of a biometric prompt: a rejected attempt, an ending error, or success.
 */
package com.att.cso.fn.MKapp.ui.biometriclogin.custombio;

public interface BiometricCallback {

    void onFailed();
    void onError(int errorCode, CharSequence errString);
    void onSucceeded();

}
