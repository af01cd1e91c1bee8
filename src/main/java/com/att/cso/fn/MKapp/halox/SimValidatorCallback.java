package com.att.cso.fn.MKapp.halox;

/**
 * Result of FNSimValidator.isSimSupport. Either method may be called off the UI thread.
 */
public interface SimValidatorCallback {

    /**
     * @param value 0 when the SIM is missing or its carrier is not supported; any other value when
     *              the EAP token could not be read (system unavailable).
     */
    void onSimValidationFailed(int value);

    void onEapTokenReceived(String eapToken);
}
