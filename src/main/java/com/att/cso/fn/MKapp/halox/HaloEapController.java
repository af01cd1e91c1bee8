package com.att.cso.fn.MKapp.halox;

import android.content.Context;
import android.text.TextUtils;

import com.att.cso.fn.MKapp.utils.Logger2;
import com.att.fn.halosdk.sdk.HaloSDK;
import com.att.fn.halosdk.sdk.model.fn.responses.EapAkaResponse;
import com.att.fn.halosdk.sdk.model.halo.HaloResult;
import com.att.fn.halosdk.sdk.model.halo.HaloResultListener;

/**
 * Reads the EAP-AKA token of the SIM through the SDK. The listener gets the token as the result,
 * or a non-empty error code when no token was read.
 */
public class HaloEapController {

    private static final String EAP_ERROR_CODE = "EapAkaError";

    public HaloEapController(Context context) {
    }

    public void requestEapToken(final HaloResultListener<HaloResult<String>> listener) {
        HaloSDK.getInstance().fnLoadEapToken(new HaloResultListener<HaloResult<EapAkaResponse>>() {
            @Override
            public void onComplete(HaloResult<EapAkaResponse> result) {
                EapAkaResponse response = result == null ? null : result.getResult();
                if (response != null && !TextUtils.isEmpty(response.getAka_token())) {
                    listener.onComplete(new HaloResult<String>(response.getAka_token()));
                    return;
                }
                // The SDK reports an EAP failure as a value whose error_msg is set
                String errorCode = result != null && !TextUtils.isEmpty(result.getErrorCode()) ? result.getErrorCode() : EAP_ERROR_CODE;
                String errorMessage = response != null ? response.getError_msg() : (result != null ? result.getErrorMessage() : null);
                Logger2.log("HaloEapController", "requestEapToken failed : " + errorMessage);
                listener.onComplete(new HaloResult<String>(errorCode, errorMessage));
            }
        });
    }
}
