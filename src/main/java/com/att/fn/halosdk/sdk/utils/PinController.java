/*
 * Wraps the OAuth context's PIN helper for setup, existence checks, allowed-string checks and
 * matching. Each call fetches the helper from the inherited OAuth context with the same
 * preferences name, so all four methods work against one store.
 */
package com.att.fn.halosdk.sdk.utils;

import android.content.Context;

import com.att.fn.halosdk.sdk.HaloSDK;
import com.att.fn.halosdk.sdk.controllers.BaseController;

public class PinController extends BaseController {

    public PinController(Context context) {
        super(context);
    }

    public void setupPin(String uniqueID, String pin) {
        getOAuthContext().getPINHelper(getContext(), "KEY_FN_SHARED_PREFS").setupPINForNewUser(uniqueID, pin);
    }

    public boolean doesPinExist(String userKey) {
        return getOAuthContext().getPINHelper(getContext(), "KEY_FN_SHARED_PREFS").doesPINExistForUserKey(userKey);
    }

    @Override
    protected void onDestroy() {

    }

    public boolean isStringAllowed2(String pin) {
        return getOAuthContext().getPINHelper(getContext(), "KEY_FN_SHARED_PREFS").isStringAllowed(pin);
    }

    public boolean pinMatchesForUser(String pin) {
        boolean pinresult;
        // Needs HaloSDK to hold ID token data; the PIN is compared against the one stored under
        // its aaid, so it matches only if setupPin used that aaid as uniqueID.
        pinresult = getOAuthContext().getPINHelper(getContext(), "KEY_FN_SHARED_PREFS").doesPINMatchForUserKey(HaloSDK.getInstance().getFNIDTokenData().getAaid(), pin);
        return pinresult;
    }
}
