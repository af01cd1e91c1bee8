/*
 * Holds a fixed array of address-suffix strings and a single status string.
 */
package com.att.fn.halosdk.sdk.constants;

public class AppConstants {

    public static final String[] DUM_TOKENS = {
            "@dtv",
            "@slid.dum",
            "@corp-mail.example",
            "@myaccount.legacy-isp.example"
    };

  public static final String AM_NOT_FOUND = "AM_NOT_FOUND";

}
