package com.att.halox.common.core;

import com.att.halox.common.beans.SecretKeyResponseBean;

public interface SecretKeyListener {
    void onSuccess(SecretKeyResponseBean secretKeyResponseBean);

    /**
     * Receives an error message (String) or the Exception.
     */
    void onFailure(Object error);
}
