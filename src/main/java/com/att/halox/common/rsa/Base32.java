/*
 * Encodes bytes to Base32 text and back through an int bit buffer, emitting 5 bits per character
 * on encode and 8 bits per byte on decode. Encoding always pads to a multiple of eight characters.
 * Decoding strips trailing '=' and trailing whitespace.
 */
package com.att.halox.common.rsa;

import java.io.ByteArrayOutputStream;

/**
 * Base32 of RFC 4648 (alphabet A-Z 2-7, '=' padding). Decoding also takes lower case and a missing
 * padding.
 */
public class Base32 {

    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

    public static String encode(byte[] data) {
        // Capacity is ceil(n/5) times 8; for example, 6 bytes give (10/5)*8 = 16 characters.
        StringBuilder out = new StringBuilder((data.length + 4) / 5 * 8);
        int buffer = 0;
        int bits = 0;
        for (byte b : data) {
            buffer = (buffer << 8) | (b & 0xff);
            bits += 8;
            // At most 4 bits remain after this loop, so the buffer never holds more than 12
            // pending bits.
            while (bits >= 5) {
                out.append(ALPHABET.charAt((buffer >> (bits - 5)) & 31));
                bits -= 5;
            }
        }
        if (bits > 0) {
            // Leftover bits are shifted left and zero-filled. One byte gives a full character,
            // then one holding its last 3 bits plus two zeros, then six '=' characters.
            out.append(ALPHABET.charAt((buffer << (5 - bits)) & 31));
        }
        while (out.length() % 8 != 0) {
            out.append('=');
        }
        return out.toString();
    }

    public static byte[] decode(String encoded) throws DecodingException {
        if (encoded == null) {
            throw new DecodingException("null input");
        }
        String text = encoded.trim().toUpperCase();
        int end = text.length();
        // Only trailing '=' is stripped; an '=' inside the text fails the alphabet lookup below.
        while (end > 0 && text.charAt(end - 1) == '=') {
            end--;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(end * 5 / 8);
        int buffer = 0;
        int bits = 0;
        for (int i = 0; i < end; i++) {
            int value = ALPHABET.indexOf(text.charAt(i));
            if (value < 0) {
                throw new DecodingException("illegal character: " + text.charAt(i));
            }
            buffer = (buffer << 5) | value;
            bits += 5;
            // Bits that never complete a byte are dropped; two characters give 10 bits, so one
            // byte is written and 2 bits are discarded.
            if (bits >= 8) {
                out.write((buffer >> (bits - 8)) & 0xff);
                bits -= 8;
            }
        }
        return out.toByteArray();
    }

    public static class DecodingException extends Exception {
        public DecodingException(String message) {
            super(message);
        }
    }
}
