package com.att.halox.common.core;

import com.att.halox.common.beans.SnapApiResponseBean;

/**
 * An AuthsvcRequestListener that also takes the raw SNAP answer (MK_HALOE).
 */
public interface SnapRequestListener extends AuthsvcRequestListener {
    void onSuccess(SnapApiResponseBean snapApiResponseBean);
}
