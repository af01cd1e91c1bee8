/*
 * Success carries no data; failure carries the error response bean.
 */
package com.att.halox.common.core;

import com.att.halox.common.beans.FNChangePasswordErrorResponseBean;

public interface FNChangePasswordListener {
    void onSuccess();

    void onFailed(FNChangePasswordErrorResponseBean errorResponseBean);
}
