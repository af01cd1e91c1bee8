/*
 * Uses onFailure, not onFailed; success gets a status string and failure gets the response bean.
 */
package com.att.halox.common.core;

import com.att.halox.common.beans.MKeChangePasswordResponseBean;

public interface MKeChangePasswordListener {
    void onSuccess(String status);

    void onFailure(MKeChangePasswordResponseBean responseBean);
}
