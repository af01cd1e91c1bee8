/*
 * Forwards log calls at five levels to HaloXCommonCore.xLogger. Each message gets the prefix "in "
 * + MODULE_RELEASE + ","; for example, "start" becomes "in " + MODULE_RELEASE + ",start".
 */
package com.att.halox.common.utils;

import com.att.halox.common.base.HaloXCommonCore;

public class LogUtils
{

    /**
     * Release tag added to every forwarded message.
     */
    private static final String MODULE_RELEASE   = "HaloXCommon-1.0.94";

    public static void d(String TAG, String message)
    {
        // Checked on every call. Messages logged while xLogger is null are dropped without any
        // error, so they are lost rather than queued.
        if (HaloXCommonCore.xLogger != null)
        {
            HaloXCommonCore.xLogger.d(TAG, "in " + MODULE_RELEASE +"," + message);
        }
    }

    public static void e(String TAG, String message)
    {
        if (HaloXCommonCore.xLogger != null)
        {
            HaloXCommonCore.xLogger.e(TAG, "in " + MODULE_RELEASE +"," + message);
        }
    }

    public static void i(String TAG, String message)
    {
        if (HaloXCommonCore.xLogger != null)
        {
            HaloXCommonCore.xLogger.i(TAG, "in " + MODULE_RELEASE +"," + message);
        }
    }

    public static void v(String TAG, String message)
    {
        if (HaloXCommonCore.xLogger != null)
        {
            HaloXCommonCore.xLogger.v(TAG, "in " + MODULE_RELEASE +"," + message);
        }
    }

    public static void w(String TAG, String message)
    {
        if (HaloXCommonCore.xLogger != null)
        {
            HaloXCommonCore.xLogger.w(TAG, "in " + MODULE_RELEASE +"," + message);
        }
    }

}
