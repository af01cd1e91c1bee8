package com.att.halox.common.rsa;

import android.util.Base64;

/**
 * Reads the text CipherTextEncoder made back into the cipher bytes.
 */
public class CipherTextDecoder {

    public static byte[] decode(String cipherText) {
        return Base64.decode(cipherText, Base64.NO_WRAP);
    }
}
