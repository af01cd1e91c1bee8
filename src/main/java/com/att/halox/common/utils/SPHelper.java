package com.att.halox.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.att.halox.common.rsa.HaloXRSA;
import com.att.halox.common.rsa.HaloXSecurityAgent;

/**
 * Keeps each user's PIN in the SharedPreferences file named by the second constructor argument,
 * under the user key, encrypted with the HaloX RSA key; CorePINHelper decrypts it to compare.
 */
class SPHelper {
    private final Context context;
    private final SharedPreferences preferences;

    SPHelper(Context context, String publicKey) {
        this.context = context;
        this.preferences = context.getSharedPreferences(publicKey, Context.MODE_PRIVATE);
    }

    /**
     * Returns "" when nothing is stored for the key.
     */
    String getFNUserPin(String userKey) {
        return preferences.getString(userKey, "");
    }

    /**
     * Callers hand in either a plain "pin[,mkid]" or a value they already encrypted with this key;
     * only a plain one is encrypted here.
     */
    void saveFNUserPin(String userKey, String pin) {
        HaloXRSA haloXRSA = HaloXSecurityAgent.getHaloXRSAInstance(context);
        String value = pin;
        if (haloXRSA != null && !isEncrypted(haloXRSA, pin)) {
            value = haloXRSA.encrypt(pin, context);
        }
        preferences.edit().putString(userKey, value == null ? "" : value).apply();
    }

    private boolean isEncrypted(HaloXRSA haloXRSA, String value) {
        try {
            return haloXRSA.decrypt(value, context) != null;
        } catch (IllegalArgumentException e) {
            // no key pair yet, so nothing was encrypted with it
            return false;
        }
    }
}
