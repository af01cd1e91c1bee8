/*
 * Success carries nothing; failure gets an FNForgotPwdErrorResponseBean.
 */
package com.att.halox.common.core;

import com.att.halox.common.beans.FNForgotPwdErrorResponseBean;

public interface FNOTPListener {
    void onSuccess();

    void onFailed(FNForgotPwdErrorResponseBean errorResponseBean);
}
