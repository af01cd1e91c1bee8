package com.att.halox.common.rsa;

import com.dalvarel.IProtocol.rsa.DecryptListener;
import com.dalvarel.IProtocol.rsa.EncryptListener;

/**
 * Encrypts and decrypts text with the device's RSA key. The parameter is the Context.
 */
public interface HaloXRSA {
    String encrypt(String plainText, Object parameter);

    void encrypt(String plainText, Object parameter, EncryptListener listener);

    String decrypt(String cipherText, Object parameter);

    void decrypt(String cipherText, Object parameter, DecryptListener listener);
}
