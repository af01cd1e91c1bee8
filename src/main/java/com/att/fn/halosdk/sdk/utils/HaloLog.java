/*
 * Static helpers that write SDK messages to Android's log under one tag. Only logDebug checks the
 * SDK logging flag; logError always writes, and logException writes only for a non-null throwable.
 */
package com.att.fn.halosdk.sdk.utils;

import android.util.Log;

import com.att.fn.halosdk.sdk.HaloSDK;

public class HaloLog {

    public static void logDebug(String log) {
        if (HaloSDK.getInstance().getHaloSDKConfiguration().isLoggingEnabled()) {
            Log.e("HALOSDK", log);
        }
    }

    public static void logException(Throwable e) {
        if (e != null) {
            Log.i("HALOSDK", e.getMessage(), e);
        }
    }

    public static void logError(String errorMessage) {
        Log.e("HALOSDK", errorMessage);
    }
}
