/*
 * Text checks are forwarded to ItoolUtils.isEmpty, and its answer is returned unchanged.
 */
package com.dalvarel.itool;

/**
 * Text helpers.
 */
public class StringUtil {
    public static boolean isEmpty(String string) {
        return ItoolUtils.isEmpty(string);
    }
}
