package com.att.fn.halosdk.sdk.controllers;

import android.content.Context;

/**
 * Call both checks before destroy(), which destroys the OAuth context they delegate to.
 */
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
            String carrierName
    ) {
        return getOAuthContext().isCarrierSupport(getContext(), carrierName);
    }

    @Override
    public void onDestroy() {

    }
}
