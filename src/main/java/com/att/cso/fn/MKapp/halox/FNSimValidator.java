package com.att.cso.fn.MKapp.halox;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.att.cso.fn.MKapp.utils.AppUtils;
import com.att.cso.fn.MKapp.utils.Logger2;
import com.att.fn.halosdk.sdk.HaloSDK;
import com.att.fn.halosdk.sdk.model.halo.HaloResult;
import com.att.fn.halosdk.sdk.model.halo.HaloResultListener;

/**
 * Checks that the device holds a supported SIM and reads its EAP-AKA token.
 */
public class FNSimValidator {

    private final Context context;
    private final SimValidatorCallback callback;

    public FNSimValidator(Context context, SimValidatorCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * True when the SDK's carrier list supports the IMSI.
     */
    public static boolean isSupportedImsi(String imsi) {
        return !TextUtils.isEmpty(imsi) && HaloSDK.getInstance().isCarrierSupported(imsi);
    }

    /**
     * Answers through the callback: 0 for a missing or unsupported SIM, 1 when no EAP token was
     * read, or the token.
     */
    public void isSimSupport() {
        if (!AppUtils.isFnSimPresent(context) || !isSupportedImsi(readImsi())) {
            callback.onSimValidationFailed(0);
            return;
        }
        new HaloEapController(context).requestEapToken(new HaloResultListener<HaloResult<String>>() {
            @Override
            public void onComplete(HaloResult<String> result) {
                if (TextUtils.isEmpty(result.getErrorCode())) {
                    callback.onEapTokenReceived(result.getResult());
                } else {
                    callback.onSimValidationFailed(1);
                }
            }
        });
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private String readImsi() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager.getSubscriberId();
        } catch (Exception e) {
            Logger2.log(">>>>>>>>>>>Exception: " + e.getMessage());
            return null;
        }
    }
}
