package com.att.cso.fn.MKapp.extensions

import android.telephony.PhoneNumberUtils

/**
 * Formats a phone number for display, e.g. "2015550123" as "(201) 555-0123".
 */
object PhoneFormatter {
    /**
     * A number that cannot be formatted is returned as given; null gives "".
     */
    fun format(phoneNumber: String?): String? {
        if (phoneNumber == null) {
            return ""
        }
        return PhoneNumberUtils.formatNumber(phoneNumber, "US") ?: phoneNumber
    }
}
