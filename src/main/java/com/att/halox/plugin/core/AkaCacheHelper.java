/*
 * Stores a single EAP-AKA token with its IMSI and timestamp in one private SharedPreferences file;
 * each cache call overwrites the last entry.
 */
package com.att.halox.plugin.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the last EAP-AKA token with its IMSI and time, so EapAkaProcessor can reuse it for a
 * while.
 */
public class AkaCacheHelper {

    private static final String SP_NAME = "AkaCacheHelper_SP_NAME";
    private static final String KEY_IMSI = "imsi";
    private static final String KEY_TIME = "time_stamp";
    private static final String KEY_TOKEN = "aka_token";

    /**
     * Returns the cached token for this IMSI, or null.
     */
    public static AkaTokenBean readAkaToken(Context context, String imsi) {
        if (context == null || imsi == null) {
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String token = sp.getString(KEY_TOKEN, null);
        // A token cached under another IMSI, e.g. after a SIM swap, is treated as absent.
        if (token == null || !imsi.equals(sp.getString(KEY_IMSI, null))) {
            return null;
        }
        // A missing timestamp reads as 0.
        return new AkaTokenBean(imsi, sp.getLong(KEY_TIME, 0L), token);
    }

    public static void cacheAkaToken(Context context, AkaTokenBean akaToken) {
        if (context == null || akaToken == null) {
            return;
        }
        // The three keys are written in one edit, applied in the background; a null IMSI or token
        // removes that key, so later reads return null.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_IMSI, akaToken.getImsi())
                .putLong(KEY_TIME, akaToken.getTheTimeStamp())
                .putString(KEY_TOKEN, akaToken.getAka_token())
                .apply();
    }
}
