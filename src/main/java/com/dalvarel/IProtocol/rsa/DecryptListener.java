package com.dalvarel.IProtocol.rsa;

/**
 * Receives the plain text of an asynchronous decryption.
 */
public interface DecryptListener {
    void onDecrypt(String plainText);
}
