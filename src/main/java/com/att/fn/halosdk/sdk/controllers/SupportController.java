/*
 * Reports whether a device model, or a carrier given by IMSI, is supported, by passing each
 * question to the OAuth context with the app context.
 */
package com.att.fn.halosdk.sdk.controllers;

import android.content.Context;

public class SupportController extends BaseController {

    public SupportController(Context context) {
        super(context);
    }

    public boolean isDeviceSupported(
            String deviceModelName
    ) {
        return getOAuthContext().isDeviceSupport(getContext(), deviceModelName);
    }

    public boolean isCarrierSupported(
            String imsi
    ) {
        return getOAuthContext().isCarrierSupport(getContext(), imsi);
    }

    /**
     * Nothing to release here, since the inherited destroy already releases the OAuth context.
     */
    @Override
    public void onDestroy() {

    }
}
