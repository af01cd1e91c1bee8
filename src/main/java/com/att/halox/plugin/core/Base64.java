package com.att.halox.plugin.core;

/**
 * Standard Base64 (RFC 4648 alphabet); encoding gives one line with padding.
 */
public class Base64 {

    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }

    public static byte[] encode(byte[] data) {
        return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
    }
}
