package com.dalvarel.IProtocol.rsa;

/**
 * Receives the cipher text of an asynchronous encryption.
 */
public interface EncryptListener {
    void onEncrypt(String cipherText);
}
