/*
 * Answers three device questions from a Context: whether a package is installed, the signing
 * certificate's fingerprint, and whether a SIM is in the phone. Each method is static and stands
 * alone, with no shared state and no required order of calls.
 */
package com.dorrira.MyDroidLib.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

/**
 * Device and package checks used by the platform layer.
 */
public class IDroidUtils {

    /**
     * Installed means the PackageManager finds the package's info. A null context, or a null or
     * empty name, returns false without any lookup.
     */
    public static boolean isPackageExists(Context context, String packageName) {
        if (context == null || packageName == null || packageName.isEmpty()) return false;
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The SHA-256 fingerprint of the APK's signing certificate, in upper-case hex.
     */
    public static String getApkSHA256FingurePrint(Context context) {
        return SignatureUtils.signatureSHA256(context);
    }

    public static boolean ishasSimCard(Context context) {
        // Unlike isPackageExists, this method does not test context for null, so callers must pass
        // one.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) return false;
        int state = telephonyManager.getSimState();
        // Any state other than absent or unknown counts as a SIM. A card that is locked or not yet
        // ready still returns true.
        return state != TelephonyManager.SIM_STATE_ABSENT && state != TelephonyManager.SIM_STATE_UNKNOWN;
    }
}
