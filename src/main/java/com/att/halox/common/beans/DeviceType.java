/*
 * Classifies the device as a tablet or a phone from the screen-size class in the resource
 * configuration. Each constant carries the string sent as its value.
 */
package com.att.halox.common.beans;

import android.content.Context;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;

import com.att.halox.common.utils.LogUtils;

public enum DeviceType {

    /**
     * getValue returns these strings, not the constant names.
     */
    MOBILE("mobile_device"),
    TABLET("tablet_device");

    private String value;

    DeviceType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Logs and returns TABLET when the screen-size class is large or bigger, otherwise MOBILE. It
     * never returns null.
     */
    public static DeviceType getDeviceType(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (isPad_google(context)) {
            LogUtils.d(DeviceType.class.getSimpleName(), "the device type is:" + TABLET);
            return TABLET;
        }
        LogUtils.d(DeviceType.class.getSimpleName(), "the device type is:" + MOBILE);
        return MOBILE;
    }

    private static boolean isPad(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (null != telephonyManager) {
            return telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
        }
        return true;
    }

    private static boolean isPad_google(Context context) {
        // Masking keeps only the size class. For example, a NORMAL screen is below LARGE and
        // yields MOBILE, while LARGE or XLARGE yields TABLET.
        int screenLayout = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
