package com.att.halox.common.rsa;

import android.util.Base64;

/**
 * Turns RSA cipher bytes into storable text (Base64, one line); CipherTextDecoder reverses it.
 */
public class CipherTextEncoder {

    public static String encode(byte[] cipherBytes) {
        return Base64.encodeToString(cipherBytes, Base64.NO_WRAP);
    }
}
