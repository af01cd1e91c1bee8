/*
 * Callback for a SNAP API call: success carries a SnapApiResponseBean, and failure carries an
 * untyped Object.
 */
package com.att.halox.common.core;

import com.att.halox.common.beans.SnapApiResponseBean;

public interface SnapApiListener {
    void onSuccess(SnapApiResponseBean responseBean);

    /**
     * Receives the RequestException.
     */
    void onFailure(Object error);
}
