package com.dalvarel.itool.utils;

import java.io.UnsupportedEncodingException;
import java.util.Base64;

/**
 * Decodes base64url text, padded or not, as the parts of a JSON web token come.
 */
public class StringDecoder {
    public static byte[] decode(String str) throws UnsupportedEncodingException {
        try {
            return Base64.getUrlDecoder().decode(str.trim().replace('+', '-').replace('/', '_'));
        } catch (IllegalArgumentException e) {
            throw new UnsupportedEncodingException(e.getMessage());
        }
    }
}
