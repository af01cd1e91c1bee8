/*
 * Wraps one private SharedPreferences file, named by a fixed constant that each method repeats,
 * with static typed getters and setters, plus two helpers that pass strings to the SDK's RSA
 * instance to encrypt or decrypt them. Every call reopens the file from the given Context. Each
 * write uses its own editor and commit, so writes are synchronous and are on disk before the
 * method returns.
 */
package com.att.cso.fn.MKapp.prefmanager;

import android.content.Context;
import android.content.SharedPreferences;

import com.att.cso.fn.MKapp.utils.AppUtils;
import com.att.fn.halosdk.sdk.HaloSDK;

public class KeyPrefStore {

    /**
     * Returns 0 when the key is absent, so callers cannot tell a stored 0 from a missing key.
     */
    public static int getInt2(Context c, String key) {
        SharedPreferences settings = c.getSharedPreferences("CSO_FN_MOBILE_KEY_PREF",
                Context.MODE_PRIVATE);

        return settings.getInt(key, 0);
    }

    public static void putInt(Context c, String key, int value) {
        SharedPreferences.Editor editor;
        editor = c.getSharedPreferences("CSO_FN_MOBILE_KEY_PREF", Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void putLong(Context c, String key, long value) {
        SharedPreferences.Editor editor;
        editor = c.getSharedPreferences("CSO_FN_MOBILE_KEY_PREF", Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static void putString(Context c, String key, String value) {
        SharedPreferences.Editor editor;
        editor = c.getSharedPreferences("CSO_FN_MOBILE_KEY_PREF", Context.MODE_PRIVATE).edit();
        // The value goes through AppUtils.identity before it is stored; getString2 returns the
        // stored value exactly as written here.
        editor.putString(key, AppUtils.identity(value));
        editor.commit();
    }

    public static void putBoolean(Context c, String key, boolean value) {
        SharedPreferences.Editor editor;
        editor = c.getSharedPreferences("CSO_FN_MOBILE_KEY_PREF", Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static long getLong2(Context c, String key) {
        SharedPreferences settings = c.getSharedPreferences("CSO_FN_MOBILE_KEY_PREF",
                Context.MODE_PRIVATE);

        return settings.getLong(key, 0);
    }

    public static String getString2(Context c, String key) {
        SharedPreferences settings = c.getSharedPreferences("CSO_FN_MOBILE_KEY_PREF",
                Context.MODE_PRIVATE);
        // An absent key reads as an empty string, never null, so callers should test for emptiness
        // rather than null.
        return settings.getString(key, "");
    }

    public static boolean getBoolean2(Context c, String key) {
        SharedPreferences settings = c.getSharedPreferences("CSO_FN_MOBILE_KEY_PREF",
                Context.MODE_PRIVATE);

        return settings.getBoolean(key, false);
    }

    public static boolean getBooleanDefaultTrue(Context c, String key) {
        SharedPreferences settings = c.getSharedPreferences("CSO_FN_MOBILE_KEY_PREF",
                Context.MODE_PRIVATE);

        // Same read as getBoolean2 but with a default of true, for flags that count as on until
        // they are explicitly stored as false.
        return settings.getBoolean(key, true);
    }


    public static boolean remove(Context c, String key) {
        SharedPreferences.Editor editor;

        editor = c.getSharedPreferences("CSO_FN_MOBILE_KEY_PREF", Context.MODE_PRIVATE).edit();

        editor.remove(key);

        editor.commit();

        // Always reports true because the boolean from commit is ignored, so callers cannot see
        // whether the removal was written.
        return true;
    }

    // Encrypts a value with the SDK's RSA instance
    public static String encryptValue(Context context, String stringToEncrypt) {
        // The RSA instance is fetched from the SDK singleton on every call, and the Context is
        // passed both to that lookup and to the operation itself.
        return HaloSDK.getInstance().getHaloXRSAInstance(context).encrypt(stringToEncrypt, context);
    }

    // Decrypts a value with the SDK's RSA instance
    public static String decryptValue(Context context, String stringtoDecrypt) {
        return HaloSDK.getInstance().getHaloXRSAInstance(context).decrypt(stringtoDecrypt, context);
    }

}
